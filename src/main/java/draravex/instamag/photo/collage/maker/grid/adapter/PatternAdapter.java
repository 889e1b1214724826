/*
 * Lists brush pattern drawables loaded from Utils.fetchPatternBrush and tracks which one is
 * selected. A tap stores the row's layout position in selected, passes that drawable to the
 * listener and rebinds all rows, so only the selected row shows its border. setSelection does the
 * same from code, at most once per 500 ms, and scrolls to it.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.listener.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.ViewHolder> {
    /**
     * Position of the bordered row; starts at the first pattern.
     */
    public int selected = 0;
    public long lastSelectionChangeTime = 0;
    Context context;
    RecyclerView recyclerView;
    BrushPatternListener listener;
    /**
     * Raw list whose elements are cast to Drawable when bound or selected, so fetchPatternBrush
     * must return only drawables.
     */
    List patterns;
    Utils utils = new Utils();

    public PatternAdapter(Context context, RecyclerView recyclerView, BrushPatternListener brushPatternListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = brushPatternListener;
        this.patterns = utils.fetchPatternBrush(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageFilterView thumb;
        ImageView border;

        public ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            border = view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    getOuter().selected = getLayoutPosition();
                    listener.onPatternDrawChanged((Drawable) patterns.get(selected));
                    notifyDataSetChanged();
                }
            });
        }

        final PatternAdapter getOuter() {
            return PatternAdapter.this;
        }
    }

    public int getItemCount() {
        return this.patterns.size();
    }

    public int getSelected() {
        return this.selected;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.thumb.setImageDrawable((Drawable) this.patterns.get(i));
        if (this.selected == i) {
            viewHolder.border.setVisibility(View.VISIBLE);
        } else {
            viewHolder.border.setVisibility(View.INVISIBLE);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the magic brush row layout, which supplies the ivThumb and ivBorder views.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_brush_item, viewGroup, false));
    }

    /**
     * Needs a non-empty pattern list and an in-range selected index, or get throws
     * IndexOutOfBoundsException.
     */
    public Drawable selectedPattern() {
        return (Drawable) this.patterns.get(this.selected);
    }

    /**
     * A call is dropped unless at least 500 ms have passed since the last accepted one. The index
     * is stored and rows are rebound even when it is out of range; only scrolling requires 0 <= i
     * < getItemCount().
     */
    public void setSelection(int i) {
        long currentTimeMillis = System.currentTimeMillis();

        // Check if enough time has passed since the last selection change
        if (currentTimeMillis - lastSelectionChangeTime >= 500) {
            lastSelectionChangeTime = currentTimeMillis;

            this.selected = i;
            notifyDataSetChanged();
            notifyItemChanged(this.selected);

            // Scroll to the selected position
            if (i >= 0 && i < getItemCount()) {
                if (recyclerView != null)
                    recyclerView.smoothScrollToPosition(i);
            }
        }
    }
}
