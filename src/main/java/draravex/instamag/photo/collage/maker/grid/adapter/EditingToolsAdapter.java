/*
 * Supplies the bar of editing tools shown for one editing mode. The constructor builds a ToolModel
 * list from the mode passed in, and onBindViewHolder draws each row's name and icon. A tap reports
 * the row's position and tool type to the OnItemSelected listener. updateActive rebuilds the whole
 * list, while addRatio and removeRatio insert or drop a Ratio entry at index 1 in place. All three
 * mutators end with notifyDataSetChanged so the rows redraw from mToolList.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.ToolModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    /**
     * Mode the list was built for. updateActive rebuilds from it, so changing this field alone
     * leaves the rows as they are until updateActive is called.
     */
    public ToolType currentTool;
    private OnItemSelected listener;
    /**
     * Backing list for the rows. It is public and is replaced wholesale by updateActive, so a
     * reference taken before that call no longer reflects the rows.
     */
    public List<ToolModel> mToolList;
    private Context context;
    /**
     * Read only by the PIC_SEW case of getToolList, where true picks the ic_rotate_p icon over
     * ic_rotate_l. It starts false, so the constructor builds the ic_rotate_l variant.
     */
    boolean active = false;

    public interface OnItemSelected {
        /**
         * The first argument is the adapter position of the tapped row; the second is that row's
         * tool type.
         */
        void onToolSelected(int i, ToolType toolType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imgToolIcon);
            this.title = itemView.findViewById(R.id.txtTool);
            // The listener is set once per holder rather than on every bind, so it looks up the
            // row at tap time instead of capturing a position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the static getListener accessor to reach the adapter's private
                    // listener, and reads the tool type from mToolList as it stands at the moment
                    // of the tap.
                    EditingToolsAdapter.getListener(EditingToolsAdapter.this).onToolSelected(ViewHolder.this.getAdapterPosition(), ViewHolder.this.getAdapter().mToolList.get(ViewHolder.this.getLayoutPosition()).getmToolType());
                }
            });
        }

        final EditingToolsAdapter getAdapter() {
            return EditingToolsAdapter.this;
        }
    }

    public EditingToolsAdapter(Context context, ToolType currentTool, OnItemSelected onItemSelected) {
        this.mToolList = new ArrayList();
        this.context = context;
        this.currentTool = currentTool;
        // getToolList reads this.context for most entries, so context must be assigned before this
        // call, as it is two lines above.
        this.mToolList = getToolList(context, currentTool);
        this.listener = onItemSelected;
    }

    /**
     * Inflates row_editing_tools without attaching it to the parent, because RecyclerView attaches
     * the row view itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools
                , parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = this.mToolList.get(position);
        holder.title.setText(item.getmToolName());
        holder.icon.setImageResource(item.getmToolIcon());
    }

    /**
     * Builds a fresh list for the given mode, in the order the rows appear. Any ToolType not
     * matched by a case yields an empty list and so an empty bar. Each entry pairs a localised
     * name, a drawable and the ToolType sent to the listener on tap. The name text is what
     * addRatio and removeRatio compare against.
     */
    public List<ToolModel> getToolList(Context context, ToolType currentTool) {
        List<ToolModel> list = new ArrayList();
        switch (currentTool) {

            // PIC_SEW gives six entries, with Rotate first; its icon depends on the active flag.
            case PIC_SEW:
                if (active) {
                    list.add(new ToolModel(this.context.getString(R.string.strRotate), R.drawable.ic_rotate_p, ToolType.ROTATE));
                } else
                    list.add(new ToolModel(this.context.getString(R.string.strRotate), R.drawable.ic_rotate_l, ToolType.ROTATE));

                list.add(new ToolModel(this.context.getString(R.string.strBorder), R.drawable.ic_border_s, ToolType.BORDER));
                list.add(new ToolModel(this.context.getString(R.string.strFilter), R.drawable.ic_filter, ToolType.FILTER));
                list.add(new ToolModel(this.context.getString(R.string.strAdjust), R.drawable.ic_adjust, ToolType.ADJUST));
                list.add(new ToolModel(this.context.getString(R.string.strGlitch), R.drawable.ic_glitch, ToolType.GLITCH));
                list.add(new ToolModel(this.context.getString(R.string.strAdd), R.drawable.ic_add, ToolType.ADD));
                break;

            // TEMPLATE gives nine entries, starting with Template and Add.
            case TEMPLATE:

                list.add(new ToolModel(this.context.getString(R.string.strTemplate), R.drawable.ic_template_shop, ToolType.TEMPLATE));
                list.add(new ToolModel(this.context.getString(R.string.strAdd), R.drawable.ic_add, ToolType.ADD));
                list.add(new ToolModel(this.context.getString(R.string.strFilter), R.drawable.ic_filter, ToolType.FILTER));
                list.add(new ToolModel(this.context.getString(R.string.strAdjust), R.drawable.ic_adjust, ToolType.ADJUST));
                list.add(new ToolModel(this.context.getString(R.string.strGlitch), R.drawable.ic_glitch, ToolType.GLITCH));
                list.add(new ToolModel(this.context.getString(R.string.strSticker), R.drawable.ic_sticker, ToolType.STICKER));
                list.add(new ToolModel(this.context.getString(R.string.strText), R.drawable.ic_text, ToolType.TEXT));
                list.add(new ToolModel(this.context.getString(R.string.strDoodle), R.drawable.ic_doodle, ToolType.DOODLE));
                list.add(new ToolModel(this.context.getString(R.string.strWatermark), R.drawable.ic_watermark, ToolType.WATER_MARK));

                break;

            // FREESTYLE gives twelve entries. Its BG row carries ToolType.BG, whereas COLLAGE and
            // EDITOR send ToolType.BACKGROUND for the same label, so a listener must handle both
            // values.
            case FREESTYLE:

                list.add(new ToolModel(this.context.getString(R.string.strRatio), R.drawable.ic_ratio, ToolType.RATIO));
                list.add(new ToolModel(this.context.getString(R.string.strLayout), R.drawable.ic_layout, ToolType.LAYOUT));
                list.add(new ToolModel(this.context.getString(R.string.strBorder), R.drawable.ic_border_s, ToolType.BORDER));
                list.add(new ToolModel(this.context.getString(R.string.strBG), R.drawable.ic_bg, ToolType.BG));
                list.add(new ToolModel(this.context.getString(R.string.strFilter), R.drawable.ic_filter, ToolType.FILTER));
                list.add(new ToolModel(this.context.getString(R.string.strAdjust), R.drawable.ic_adjust, ToolType.ADJUST));
                list.add(new ToolModel(this.context.getString(R.string.strGlitch), R.drawable.ic_glitch, ToolType.GLITCH));
                list.add(new ToolModel(this.context.getString(R.string.strSticker), R.drawable.ic_sticker, ToolType.STICKER));
                list.add(new ToolModel(this.context.getString(R.string.strDoodle), R.drawable.ic_doodle, ToolType.DOODLE));
                list.add(new ToolModel(this.context.getString(R.string.strText), R.drawable.ic_text, ToolType.TEXT));
                list.add(new ToolModel(this.context.getString(R.string.strAdd), R.drawable.ic_add, ToolType.ADD));
                list.add(new ToolModel(this.context.getString(R.string.strWatermark), R.drawable.ic_watermark, ToolType.WATER_MARK));

                break;
            // COLLAGE gives twelve entries with Ratio at index 1, which is the slot removeRatio
            // takes out and addRatio restores.
            case COLLAGE:

                list.add(new ToolModel(context.getString(R.string.strLayout), R.drawable.ic_layout, ToolType.LAYOUT));
                list.add(new ToolModel(context.getString(R.string.strRatio), R.drawable.ic_ratio, ToolType.RATIO));
                list.add(new ToolModel(context.getString(R.string.strBorder), R.drawable.ic_adjust, ToolType.BORDER));
                list.add(new ToolModel(context.getString(R.string.strFrame), R.drawable.ic_frame, ToolType.FRAME));
                list.add(new ToolModel(context.getString(R.string.strBG), R.drawable.ic_bg, ToolType.BACKGROUND));
                list.add(new ToolModel(context.getString(R.string.strFilter), R.drawable.ic_filter, ToolType.FILTER));
                list.add(new ToolModel(context.getString(R.string.strAdjust), R.drawable.ic_adjust, ToolType.ADJUST));
                list.add(new ToolModel(this.context.getString(R.string.strGlitch), R.drawable.ic_glitch, ToolType.GLITCH));
                list.add(new ToolModel(context.getString(R.string.strDoodle), R.drawable.ic_doodle, ToolType.DOODLE));
                list.add(new ToolModel(context.getString(R.string.strSticker), R.drawable.ic_sticker, ToolType.STICKER));
                list.add(new ToolModel(context.getString(R.string.strText), R.drawable.ic_text, ToolType.TEXT));
                list.add(new ToolModel(this.context.getString(R.string.strWatermark), R.drawable.ic_watermark, ToolType.WATER_MARK));
                break;

            // EDITOR gives fourteen entries, with Ratio at index 0 and BG at index 1.
            case EDITOR:

                list.add(new ToolModel(context.getString(R.string.strRatio), R.drawable.ic_ratio, ToolType.RATIO));
                list.add(new ToolModel(context.getString(R.string.strBG), R.drawable.ic_bg, ToolType.BACKGROUND));
                list.add(new ToolModel(this.context.getString(R.string.strFilter), R.drawable.ic_filter, ToolType.FILTER));
                list.add(new ToolModel(this.context.getString(R.string.strAdjust), R.drawable.ic_adjust, ToolType.ADJUST));
                list.add(new ToolModel(this.context.getString(R.string.strGlitch), R.drawable.ic_glitch, ToolType.GLITCH));
                list.add(new ToolModel(this.context.getString(R.string.strCutOut), R.drawable.ic_c_cutout, ToolType.CUTOUT));
                list.add(new ToolModel(this.context.getString(R.string.strCrop), R.drawable.ic_crop, ToolType.CROP));
                list.add(new ToolModel(this.context.getString(R.string.strSplash), R.drawable.ic_splash, ToolType.SPLASH));
                list.add(new ToolModel(this.context.getString(R.string.strBlur), R.drawable.ic_blur, ToolType.BLUR));
                list.add(new ToolModel(this.context.getString(R.string.strDoodle), R.drawable.ic_doodle, ToolType.DOODLE));
                list.add(new ToolModel(this.context.getString(R.string.strMosaic), R.drawable.ic_mosaic, ToolType.MOSAIC));
                list.add(new ToolModel(this.context.getString(R.string.strSticker), R.drawable.ic_sticker, ToolType.STICKER));
                list.add(new ToolModel(this.context.getString(R.string.strText), R.drawable.ic_text, ToolType.TEXT));
                list.add(new ToolModel(this.context.getString(R.string.strWatermark), R.drawable.ic_watermark, ToolType.WATER_MARK));
                break;


        }
        return list;
    }

    /**
     * Static accessor used by the ViewHolder click listener to reach the private listener field.
     */
    static OnItemSelected getListener(EditingToolsAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Inserts a Ratio entry at index 1 unless the entry already there is named Ratio, compared
     * case-insensitively against the localised string, so repeated calls add it only once. get(1)
     * is read first, so the list needs at least two entries. Example: a COLLAGE list after
     * removeRatio has Border at index 1, so Ratio goes back between Layout and Border.
     */
    public void addRatio() {
        if (!mToolList.get(1).getmToolName().equalsIgnoreCase(context.getString(R.string.strRatio))) {
            mToolList.add(1, new ToolModel(context.getString(R.string.strRatio), R.drawable.ic_ratio, ToolType.RATIO));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at index 1 only if its name matches the Ratio string. In COLLAGE this
     * takes out Ratio and shifts Border to index 1. Like addRatio, it reads index 1 and needs at
     * least two entries.
     */
    public void removeRatio() {
        if (mToolList.get(1).getmToolName().equalsIgnoreCase(context.getString(R.string.strRatio))) {
            mToolList.remove(1);
        }
        notifyDataSetChanged();
    }


    /**
     * Rebuilds the whole list from currentTool with the new flag, which discards any change made
     * earlier by addRatio or removeRatio.
     */
    public void updateActive(boolean active) {
        this.active = active;
        mToolList = getToolList(context, currentTool);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return mToolList.size();
    }


}
