/*
 * Flattens every category's effects into one thumbnail list in category order and marks one of
 * them as selected. Its public fields are state shared with SpiralRecyclerViewOnScroll
 * (currentCategoryId, selectedPosition, pendingSelect, scrollLocked) and with the activity
 * (isUpdating). When the first view holder is created, the adapter keeps the RecyclerView and
 * attaches the scroll tracker to it. A tap checks that the effect's files exist or that a network
 * is available. It then reports the category, moves the selection and passes the item to
 * onSubItemClicked.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralSubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.ScrollAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpiralSubEffectAdapter extends RecyclerView.Adapter<SpiralSubEffectAdapter.ViewHolder> {

    /**
     * One entry per effect, with all effects of a category next to each other. Positions here are
     * the adapter positions.
     */
    public List<SpiralSubCategoryData> subCategoryData = new ArrayList<>();
    public int currentCategoryId = 0;
    /**
     * Index into subCategoryData of the item that shows the selection indicator. The scroll
     * tracker also reads it after a tap.
     */
    public int selectedPosition = 0;
    /**
     * Set by a tap so that the next idle scroll state reports the tapped item's category.
     */
    public boolean pendingSelect = false;
    Context context;
    public subCategoryListener subCategoryListener;
    public boolean isUpdating = false;

    public boolean scrollLocked;
    RecyclerView recyclerView;


    public SpiralSubEffectAdapter(Context context, List<SpiralCategory> categories, subCategoryListener subCategoryListener) {
        this.context = context;

        this.subCategoryListener = subCategoryListener;
        this.subCategoryListener = subCategoryListener;

        for (SpiralCategory category : categories) {
            subCategoryData.addAll(category.getSubCategories());
        }
    }

    /**
     * Linear search by exact thumbnail path string. When no item matches, it returns 0, so callers
     * fall back to the first effect.
     */
    public int indexOfPath(String path) {
        for (int i = 0; i < subCategoryData.size(); i++) {
            SpiralSubCategoryData item = subCategoryData.get(i);
            if (item.getThumbPath().equals(path)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpiralSubCategoryData data = subCategoryData.get(position);
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }
        // The thumbnail is decoded from its file on every bind.
        holder.thumbImage.setImageBitmap(BitmapFactory.decodeFile(data.getThumbPath()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
            // This runs only once, when the first view holder is created, so a single scroll
            // tracker is attached.
            recyclerView.setOnScrollListener(new SpiralRecyclerViewOnScroll(this));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_spiral_sub_item, parent, false));
    }

    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        // Nothing changes when the position is the same, which differs from the category adapter.
        // Otherwise the old and new rows are rebound, and the list animates toward the new row.
        if (oldPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollTo(recyclerView, selectedPosition);
        }
    }

    public void scrollToCategory(SpiralCategory category) {
        if (category == null) return;
        // The category's first effect is looked up in the flattened list with List.indexOf.
        int position = subCategoryData.indexOf(category.getFirstSubCategory());
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // currentCategoryId is set before the jump, so scroll callbacks that land in this
                // category see no change and do not report it again.
                currentCategoryId = category.getId();
                recyclerView.stopNestedScroll();
                // An offset of 0 puts that effect at the start edge of the list. No jump happens
                // until the RecyclerView has been captured.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Moves the indicator without scrolling and rebinds every row.
     */
    public void refreshSelection(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subCategoryData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private View selectedIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imgSpiralThumb);
            selectedIndicator = itemView.findViewById(R.id.selected_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the activity is applying a previous effect.
                    if (isUpdating) {
                        return;
                    }
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SpiralSubCategoryData data = subCategoryData.get(position);
                    File backFile = new File(data.getBackPath());
                    File frontFile = new File(data.getFrontPath());
                    // Missing effect files need a connection to be fetched
                    if (!((!backFile.exists() || !frontFile.exists()) && !DataBinder.isNetworkAvailable(context))) {
                        // pendingSelect is set before setSelectedPosition starts its scroll. When
                        // that scroll settles, the tracker keeps the tapped item's category.
                        pendingSelect = true;

                        SpiralCategory category = data.getCategory();
                        if (subCategoryListener != null) {
                            subCategoryListener.onCategoryChanged(category.getId());
                        }

                        setSelectedPosition(position);
                        if (subCategoryListener != null) {
                            subCategoryListener.onSubItemClicked(data, position);
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    public interface subCategoryListener {
        void onCategoryChanged(int categoryId);

        void onSubItemClicked(SpiralSubCategoryData data, int position);
    }
}
