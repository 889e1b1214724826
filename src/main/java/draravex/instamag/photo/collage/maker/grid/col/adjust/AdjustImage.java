/*
 * Holds four adjustment settings (brightness, contrast, saturation, sharpen) and tracks which one
 * is being edited. It turns their current values into GPUImage filters. setSelectedIndex changes
 * the edited setting and reports it to the AdjustListener, while getFilters reads all four values
 * at the moment it is called.
 */
package draravex.instamag.photo.collage.maker.grid.col.adjust;

import android.content.Context;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.models.AdjustModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class AdjustImage {
    private List<AdjustModel> models;
    private int selectedIndex = 0;
    private Context context;
    private AdjustListener listener;

    public AdjustImage(Context context, AdjustListener listener) {
        this.context = context;
        this.listener = listener;
        initModels();
    }

    /**
     * getFilters reads the models by position, so the insertion order must stay brightness,
     * contrast, saturation, sharpen.
     */
    private void initModels() {
        models = new ArrayList<>();
        models.add(new AdjustModel(context.getString(R.string.brightness), "brightness",
                R.drawable.ic_a_brightness, -1f, 0.00f, 1.00f));
        models.add(new AdjustModel(context.getString(R.string.contrast), "contrast",
                R.drawable.ic_a_contrast, .5f, 1.00f, 1.5f));
        models.add(new AdjustModel(context.getString(R.string.saturation), "saturation",
                R.drawable.ic_a_saturation, 0.00f, 1.00f, 2.0f));
        models.add(new AdjustModel(context.getString(R.string.sharpen), "sharpen",
                R.drawable.ic_a_sharpen, 0.00f, 0.00f, 10.0f));
    }

    public AdjustModel getSelectedModel(){
        return models.get(selectedIndex);
    }

    /**
     * Builds new filter objects on every call from the models' current values, always four and
     * always in the same order.
     */
    public List<GPUImageFilter> getFilters(){
        List<GPUImageFilter> result = new LinkedList<>();
        result.add(new GPUImageBrightnessFilter(models.get(0).value));
        result.add(new GPUImageContrastFilter(models.get(1).value));
        result.add(new GPUImageSaturationFilter(models.get(2).value));
        result.add(new GPUImageSharpenFilter(models.get(3).value));
        return result;
    }


    /**
     * Returns the internal list itself, so changing a model's value through it affects the next
     * getFilters result.
     */
    public List<AdjustModel> getModels() {
        return models;
    }

    /**
     * Valid indexes are 0 to 3; the listener receives the newly selected model and its index.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        listener.onAdjustChanged(models.get(selectedIndex), this.selectedIndex);
    }

}
