package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

/**
 * A row of colour swatches (Integer colours) with one chosen. A list that must always have a
 * colour chosen (brush, text) starts on its first entry; the others start with none.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    private final List colors;
    private final RecyclerView recyclerView;
    private final OnOutLineColorItemClicked listener;
    public int currentSelectItem;

    /**
     * The first flag changes nothing. selectFirst chooses the
     * first entry from the start.
     */
    public ColorAdapter(Context context, List colors, Boolean unused, boolean selectFirst, RecyclerView recyclerView, OnOutLineColorItemClicked listener) {
        this.context = context;
        this.colors = colors;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.currentSelectItem = selectFirst ? 0 : -1;
    }

    /**
     * The border and outline lists, which start on their first entry.
     */
    public ColorAdapter(Context context, List colors, Boolean unused, RecyclerView recyclerView, OnOutLineColorItemClicked listener) {
        this(context, colors, unused, true, recyclerView, listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (colors.get(position) == null) {
            // A null entry is the slot that opens the colour picker (the outline panel's first).
            holder.colorView.setBackgroundResource(R.drawable.ic_color_picker);
        } else {
            holder.colorView.setBackgroundColor((Integer) colors.get(position));
        }
        holder.selectedView.setVisibility(position == currentSelectItem ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the old and the new row are redrawn.
            notifyItemChanged(currentSelectItem);
            currentSelectItem = clicked;
            notifyItemChanged(clicked);
            if (listener != null) {
                listener.OutLinecolorClicked(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * The chosen colour, or transparent while none is chosen.
     */
    public int getSelectedColor() {
        if (currentSelectItem < 0 || currentSelectItem >= colors.size() || colors.get(currentSelectItem) == null) {
            return Color.TRANSPARENT;
        }
        return (Integer) colors.get(currentSelectItem);
    }

    public int getCurrentSelectItem() {
        return currentSelectItem;
    }

    /**
     * Marks the swatch at i (-1 for none) without reporting it, and scrolls it into view.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelection(int i) {
        currentSelectItem = i;
        notifyDataSetChanged();
        if (i >= 0 && recyclerView != null) {
            recyclerView.scrollToPosition(i);
        }
    }

    public interface OnOutLineColorItemClicked {
        void OutLinecolorClicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final View selectedView;

        public ViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.swatchColor);
            selectedView = view.findViewById(R.id.swatchSelected);
        }
    }
}
