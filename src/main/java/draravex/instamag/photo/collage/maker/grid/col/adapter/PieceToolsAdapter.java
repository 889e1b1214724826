/*
 * Builds the per-photo tool list once, in the constructor, and shows each tool as a white
 * icon-and-label row. The private add method fills the tools and namesAndIcons lists together, so
 * position i in one matches position i in the other. Binding reads the label and icon by position,
 * and a click in the holder looks up the ToolType at the holder's current position and hands it to
 * the listener. Nothing changes the lists after construction, so the row count is fixed for the
 * adapter's life.
 */
package draravex.instamag.photo.collage.maker.grid.col.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools for one photo of the other-version screens. The film strip (withCropAndFilter) offers replace, crop,
 * flips, rotate and filter; PIP offers replace, flip and rotate. Cancel closes the list on both.
 */
public class PieceToolsAdapter extends RecyclerView.Adapter<PieceToolsAdapter.ViewHolder> {
    private final Context context;
    private final OnPieceFuncItemSelected listener;
    /**
     * getItemCount and the click lookup both read this list, which runs parallel to namesAndIcons.
     */
    private final List<ToolType> tools = new ArrayList<>();
    /**
     * Each entry is {string resource, drawable resource}: index 0 is the label, index 1 the icon.
     */
    private final List<int[]> namesAndIcons = new ArrayList<>();

    public PieceToolsAdapter(OnPieceFuncItemSelected listener) {
        this(listener, false);
    }

    /**
     * The listener is the screen, which is also the Context of the list. Screens make the adapter before their
     * onCreate, so names and icons are read only when a row is bound.
     */
    public PieceToolsAdapter(OnPieceFuncItemSelected listener, boolean withCropAndFilter) {
        this.listener = listener;
        // The listener must also be a Context; if it is not, this cast throws ClassCastException.
        this.context = (Context) listener;
        // The order of the add calls is the order of the rows. With crop and filter there are
        // seven: replace, crop, H flip, V flip, rotate, filter, cancel. Without them there are
        // four: replace, H flip, rotate, cancel.
        add(R.string.strReplace, R.drawable.ic_replace, ToolType.REPLACE);
        if (withCropAndFilter) {
            add(R.string.strCrop, R.drawable.ic_crop, ToolType.CROP);
        }
        add(R.string.strHFlip, R.drawable.ic_flip_h, ToolType.H_FLIP);
        if (withCropAndFilter) {
            add(R.string.strVFlip, R.drawable.ic_flip_v, ToolType.V_FLIP);
        }
        add(R.string.strRotate, R.drawable.ic_rotate_right, ToolType.ROTATE);
        if (withCropAndFilter) {
            add(R.string.strFilter, R.drawable.ic_filter, ToolType.FILTER);
        }
        add(R.string.strEditorCancel, R.drawable.ic_close, ToolType.Cancel);
    }

    private void add(int name, int icon, ToolType type) {
        // Both lists grow together so their indexes stay aligned.
        tools.add(type);
        namesAndIcons.add(new int[]{name, icon});
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selectedimage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, namesAndIcons.get(position)[1]));
        // Icon and text are set to white on every bind, whatever colours the drawable has of its
        // own.
        holder.icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        holder.name.setText(namesAndIcons.get(position)[0]);
        holder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public interface OnPieceFuncItemSelected {
        void onPieceFuncSelected(ToolType toolType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.selectedImgIcon);
            name = view.findViewById(R.id.selectedImgName);
            // Set once per holder; the position is read at click time, so a reused holder reports
            // the tool of the row it currently shows.
            view.setOnClickListener(v -> listener.onPieceFuncSelected(tools.get(getBindingAdapterPosition())));
        }
    }
}
