/*
 * Lists color palettes and marks the chosen one. Position 0 is a "none" entry shown with its own
 * icon instead of a palette image. A tap moves selectedIndex, redraws only the old and new rows,
 * and passes the index to OnClickItem. getSelectColorList returns the chosen palette's colors, or
 * null while the none entry is selected.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.databinding.ItemColorPaletteBinding;
import draravex.instamag.photo.collage.maker.grid.model.ColorPalette;

import java.util.List;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ViewHolder> {
    /**
     * Declared as a raw List, so elements are cast to ColorPalette when read.
     */
    private final List palettes;
    private final LayoutInflater inflater;
    private final OnClickItem listener;
    /**
     * Starts at 0, the none entry.
     */
    int selectedIndex = 0;

    public ColorPaletteAdapter(List<ColorPalette> list, Context context, OnClickItem onClickItem) {
        palettes = list;
        inflater = LayoutInflater.from(context);
        listener = onClickItem;
    }

    private void selectItem(int i, View view) {
        // Notifying the old index before overwriting it lets that row redraw without its mark. The
        // new row is then redrawn with the mark, which avoids a full refresh.
        notifyItemChanged(selectedIndex);
        selectedIndex = i;
        notifyItemChanged(i);
        OnClickItem onClickItem = listener;
        if (onClickItem != null) {
            onClickItem.onClick(i);
        }
    }

    public int getItemCount() {
        return palettes.size();
    }

    public List<Integer> getSelectColorList() {
        int index = selectedIndex;
        // Index 0 means no palette and returns null, not the colors of the first list element.
        if (index == 0) {
            return null;
        }
        return ((ColorPalette) palettes.get(index)).getColorList();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (selectedIndex == i) {
            viewHolder.binding.ivSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.ivSelect.setVisibility(View.INVISIBLE);
        }
        // The image of the element at position 0 is never read; that row always shows the none
        // icon.
        if (i == 0) {
            viewHolder.binding.ivNone.setVisibility(View.VISIBLE);
            viewHolder.binding.ivColor.setVisibility(View.GONE);
        }else {
            viewHolder.binding.ivNone.setVisibility(View.GONE);
            viewHolder.binding.ivColor.setVisibility(View.VISIBLE);
            viewHolder.binding.ivColor.setImageResource(((ColorPalette)palettes.get(i)).getImage());
        }
        viewHolder.itemView.setOnClickListener(view -> selectItem(i, view));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(ItemColorPaletteBinding.inflate(inflater,viewGroup,false));
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public interface OnClickItem {
        void onClick(int i);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemColorPaletteBinding binding;

        public ViewHolder(ItemColorPaletteBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
