package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of GPUImage (GL does not run under Robolectric): records every filter set on any
 * instance, in order, and hands back the image it was given as the filtered one.
 */
@Implements(GPUImage.class)
public class RecordingGPUImage {
    static final List<GPUImageFilter> FILTERS = new ArrayList<>();
    private Bitmap image;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        FILTERS.add(filter);
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return image;
    }

    @Implementation
    protected void deleteImage() {
        image = null;
    }
}
