/*
 * Shows a horizontal list of image-editing tools for the current editing mode and reports taps to
 * a listener. The constructor builds the tool list once from the mode through getToolList.
 * getItemCount reads the shared container view on every call to decide whether the last entry is
 * shown. changeSelection swaps in a new container, scrolls to a position and forces a rebind, but
 * at most once per 500 ms. onBindViewHolder paints each entry white and wires its tap to the
 * listener with the entry's position and tool type.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.SelectedImgModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectOperationAdapter extends RecyclerView.Adapter<ImageSelectOperationAdapter.ViewHolder> {
    Context context;
    /**
     * getItemCount inspects this view's children. For PIC_SEW and FREESTYLE it must be non-null,
     * and for FREESTYLE its first child must be a FreestyleView.
     */
    LinearLayout container;
    RecyclerView recyclerView;
    OnSelectionItemClicked listener;
    List<SelectedImgModel> toolList = new ArrayList<>();
    ToolType toolType;
    /**
     * Time in ms of the last accepted changeSelection call. Starting at 0 lets the first call pass
     * the 500 ms check.
     */
    private long lastSelectionChangeTime = 0;

    public ImageSelectOperationAdapter(Context context, LinearLayout linearLayout, RecyclerView recyclerView2, ToolType toolType2, OnSelectionItemClicked onSelectionItemClicked) {
        this.context = context;
        this.toolList = getToolList(context, toolType2);
        container = linearLayout;
        this.recyclerView = recyclerView2;
        this.toolType = toolType2;
        this.listener = onSelectionItemClicked;
    }

    public void changeSelection(LinearLayout linearLayout, int i) {
        // The container is replaced even when the call is throttled below. Later getItemCount
        // calls see the new container, but the list is not refreshed until the next accepted call.
        this.container = linearLayout;
        long currentTimeMillis = System.currentTimeMillis();

        // Check if enough time has passed since the last selection change
        if (currentTimeMillis - lastSelectionChangeTime >= 500) {
            // Example: an accepted call at t=10000 stores 10000 here. A call at t=10300 is 300 ms
            // later and is ignored; a call at t=10500 is accepted.
            lastSelectionChangeTime = currentTimeMillis;

            // Scroll to the selected position
            if (i >= 0 && i < getItemCount()) {
                if (recyclerView != null)
                    recyclerView.smoothScrollToPosition(i);
            }

            // Notify the adapter about the data change
            notifyDataSetChanged();
        }
    }

    /**
     * Counts entries from toolList, hiding the last one in two cases: PIC_SEW when the container
     * holds exactly one child, and FREESTYLE when the freestyle view holds exactly one sticker. In
     * both lists the last entry is DELETE. For example, the 9-entry PIC_SEW list with a single
     * child in the container yields 8, and the delete tool disappears. Other modes show every
     * entry.
     */
    public int getItemCount() {
        if (this.toolType == ToolType.PIC_SEW) {

            if (container.getChildCount() != 1) {
                return this.toolList.size();
            }
            return this.toolList.size() - 1;
        } else if (this.toolType == ToolType.FREESTYLE) {

            // Assumes the container's first child is a FreestyleView. Any other view there throws
            // ClassCastException, and an empty container yields null and then a
            // NullPointerException on stickers.
            FreestyleView freestyleView = (FreestyleView) this.container.getChildAt(0);
            if (freestyleView.stickers.size() == 1) {
                return this.toolList.size() - 1;
            }
            return this.toolList.size();
        } else {

            return this.toolList.size();
        }
    }

    /**
     * Returns a new list of name, icon and tool-type entries in display order: 8 for COLLAGE, 9
     * for PIC_SEW and TEMPLATE, 11 for FREESTYLE, and an empty list for any other mode. Labels and
     * icons are resolved through the given context on each call.
     */
    public List<SelectedImgModel> getToolList(Context context2, ToolType ImgeSelctionOperationType) {
        List<SelectedImgModel> arrayList = new ArrayList<>();
        switch (ImgeSelctionOperationType) {
            case COLLAGE:
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strReplace), ContextCompat.getDrawable(context2, R.drawable.ic_replace), ToolType.REPLACE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strCrop), ContextCompat.getDrawable(context2, R.drawable.ic_crop), ToolType.CROP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strFilter), ContextCompat.getDrawable(context2, R.drawable.ic_filter), ToolType.FILTER));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strAdjust), ContextCompat.getDrawable(context2, R.drawable.ic_adjust), ToolType.ADJUST));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strGlitch), ContextCompat.getDrawable(context2, R.drawable.ic_glitch), ToolType.GLITCH));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strRotate), ContextCompat.getDrawable(context2, R.drawable.ic_rotate_right), ToolType.ROTATE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strHFlip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_h), ToolType.H_FLIP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strVFlip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_v), ToolType.V_FLIP));
                break;

            // PIC_SEW and TEMPLATE fall through to the same entries. DELETE stays last because
            // getItemCount trims the final entry for PIC_SEW.
            case PIC_SEW:
            case TEMPLATE:
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strFilters), ContextCompat.getDrawable(context2, R.drawable.ic_filter), ToolType.FILTER));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strAdjust), ContextCompat.getDrawable(context2, R.drawable.ic_adjust), ToolType.ADJUST));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strGlitch), ContextCompat.getDrawable(context2, R.drawable.ic_glitch), ToolType.GLITCH));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strCrop), ContextCompat.getDrawable(context2, R.drawable.ic_crop), ToolType.CROP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strRotate), ContextCompat.getDrawable(context2, R.drawable.ic_rotate_right), ToolType.ROTATE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strV_flip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_v), ToolType.V_FLIP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strH_flip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_h), ToolType.H_FLIP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strReplace), ContextCompat.getDrawable(context2, R.drawable.ic_replace), ToolType.REPLACE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strDelete), ContextCompat.getDrawable(context2, R.drawable.ic_delete), ToolType.DELETE));
                break;

            // DELETE is kept last here too, because getItemCount drops the final entry when only
            // one sticker remains.
            case FREESTYLE:
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strPosition), ContextCompat.getDrawable(context2, R.drawable.move), ToolType.POSITION));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strBorder), ContextCompat.getDrawable(context2, R.drawable.ic_border_s), ToolType.BORDER));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strFilters), ContextCompat.getDrawable(context2, R.drawable.ic_filter), ToolType.FILTER));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strAdjust), ContextCompat.getDrawable(context2, R.drawable.ic_adjust), ToolType.ADJUST));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strGlitch), ContextCompat.getDrawable(context2, R.drawable.ic_glitch), ToolType.GLITCH));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strCrop), ContextCompat.getDrawable(context2, R.drawable.ic_crop), ToolType.CROP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strRotate), ContextCompat.getDrawable(context2, R.drawable.ic_rotate_right), ToolType.ROTATE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strV_flip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_v), ToolType.V_FLIP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strH_flip), ContextCompat.getDrawable(context2, R.drawable.ic_flip_h), ToolType.H_FLIP));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strReplace), ContextCompat.getDrawable(context2, R.drawable.ic_replace), ToolType.REPLACE));
                arrayList.add(new SelectedImgModel(context2.getString(R.string.strDelete), ContextCompat.getDrawable(context2, R.drawable.ic_delete), ToolType.DELETE));
                break;

            default:
                break;
        }
        return arrayList;
    }

    public void onBindViewHolder(ViewHolder viewHolder, final @SuppressLint("RecyclerView") int i) {
        viewHolder.name.setText(this.toolList.get(i).getOperationName());
        viewHolder.icon.setImageDrawable(this.toolList.get(i).getOperationIcon());
        // Tint and text color are set to white on every bind, so a recycled row also shows white.
        viewHolder.icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The listener receives the position captured at this bind and the tool type read from
        // toolList at tap time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageSelectOperationAdapter.this.listener.OnSelectionItemClick(i, toolList.get(i).getToolType());
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates item_selectedimage with the parent for layout params but without attaching it;
        // RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_selectedimage, viewGroup, false));
    }

    /**
     * Callback for taps; receives the tapped position and that entry's tool type.
     */
    public interface OnSelectionItemClicked {
        void OnSelectionItemClick(int i, ToolType ImageSelectionOperationType);
    }

    /**
     * Holds the icon and label views of one item_selectedimage row, looked up once when the row is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.selectedImgIcon);
            this.name = view.findViewById(R.id.selectedImgName);
        }
    }
}
