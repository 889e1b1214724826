/*
 * Lists colour swatches and tracks one selected index, where -1 means no swatch is marked. A tap
 * rebinds only the previously marked row and the tapped row. It then hands the tapped colour and
 * its position to the optional listener. setSelectedPosition lets the caller move or clear the
 * mark from outside, and it rebinds every row.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

/**
 * Colour swatches of the text-sticker panel. A tap marks the swatch and reports its colour and
 * position; -1 marks none.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private final Context context;
    /**
     * This is a raw list, and each element is cast to Integer when read, so every entry must be a
     * boxed colour int or binding throws.
     */
    private final List colors;
    private final OnTextColorSelectListener listener;
    /**
     * Begins at -1, so no swatch shows as selected until a tap or setSelectedPosition.
     */
    private int selectedPosition = -1;

    public TextColorAdapter(Context context, List colors, OnTextColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int color = (Integer) colors.get(position);
        holder.colorView.setBackgroundColor(color);
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // A row that is being removed or is not yet laid out has no adapter position, so the
            // tap is ignored rather than reading colors at -1.
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // The old row is rebound first so its mark disappears, and then the new row is rebound
            // with the mark.
            notifyItemChanged(selectedPosition);
            selectedPosition = clicked;
            notifyItemChanged(clicked);
            // The listener may be null, and the mark still moves.
            if (listener != null) {
                listener.onColorSelect((Integer) colors.get(clicked), clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnTextColorSelectListener {
        void onColorSelect(int color, int position);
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
