/*
 * Drives a bar of filter category names linked to a second RecyclerView of filters. A tap
 * highlights the category, scrolls the category bar toward the neighbouring name, and jumps the
 * filter list to the category's first item. That first item comes from the fixed table in
 * getSubcategoryStartPosition. selectedPosition is the only selection state. setSelectedPosition
 * moves the highlight without scrolling either list.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for filter category list (main categories)
 * Each category has starting position in subcategory list
 */
public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.ViewHolder> {
    Context context;
    RecyclerView categoryView;
    RecyclerView subcategoryView;
    List<String> categories;
    /**
     * Index of the highlighted category; it starts at the first one.
     */
    int selectedPosition = 0;

    public FilterCategoryAdapter(Context context, RecyclerView categoryView, RecyclerView subcategoryView, List<String> categories) {
        this.context = context;
        this.categoryView = categoryView;
        this.subcategoryView = subcategoryView;
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Returns early if setFilterList has swapped in a null or shorter list than the one being
        // laid out.
        if (categories == null || categories.isEmpty() || position >= categories.size()) {
            return;
        }

        holder.nameView.setText(categories.get(position));

        // Both branches set a colour because a recycled view would otherwise keep the colour of
        // its earlier row.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.fontColor));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't do anything if already selected
                if (position == selectedPosition) {
                    return;
                }

                // Smoothly scroll the category bar to the neighbour beyond the target
                LinearLayoutManager layoutManager = (LinearLayoutManager) categoryView.getLayoutManager();
                if (layoutManager != null) {
                    // Example: with 3 selected, tapping 1 scrolls to 0. In a six-item bar, tapping
                    // 5 scrolls to min(6, 5) = 5, the last item, so the target never leaves the
                    // list.
                    if (position < selectedPosition) {
                        // Scrolling left - target the item left of the tapped one
                        int nextPos = Math.max(position - 1, 0);
                        categoryView.smoothScrollToPosition(nextPos);
                    } else {
                        // Scrolling right - target the item right of the tapped one
                        int nextPos = Math.min(position + 1, getItemCount() - 1);
                        categoryView.smoothScrollToPosition(nextPos);
                    }
                }

                // Update selection
                selectedPosition = position;
                // Rebinding every row clears the old highlight and colours the new one.
                notifyDataSetChanged();

                // Get subcategory start position and jump immediately (no smooth scroll)
                int subcategoryStartPos = getSubcategoryStartPosition(position);
                // Skips the jump when the table has no entry, which is the case for category index
                // 14 and above.
                if (subcategoryStartPos != -1 && subcategoryView != null) {
                    LinearLayoutManager lm = (LinearLayoutManager) subcategoryView.getLayoutManager();
                    if (lm != null) {
                        // Offset 0 puts the category's first filter at the start edge of the
                        // filter list.
                        lm.scrollToPositionWithOffset(subcategoryStartPos, 0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Moves the highlight only; neither list is scrolled.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns starting position in subcategory RecyclerView for each main category,
     * or -1 for an unknown category
     */
    public int getSubcategoryStartPosition(int categoryPosition) {
        // The category position is the index into this table. Example: position 2 returns 16 and
        // position 13 returns 122; a position outside 0 to 13 returns -1. The entries must line up
        // with the category order and the filter list order, or a tap lands on the wrong filter.
        int[] startPositions = {
            0,
            1,
            16,
            25,
            37,
            46,
            53,
            68,
            84,
            91,
            98,
            110,
            117,
            122
        };
        
        if (categoryPosition >= 0 && categoryPosition < startPositions.length) {
            return startPositions[categoryPosition];
        }
        return -1;
    }

    /**
     * Unlike the constructor, this stores null as given. getItemCount then reports 0, and
     * selectedPosition is kept as it was.
     */
    public void setFilterList(List<String> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvFilterCategoryName);
        }
    }
}
