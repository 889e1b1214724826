/*
 * Keeps the effect adapter's currentCategoryId in step with the first visible effect and reports
 * each change to the adapter's listener, which highlights that category. While scrollLocked is
 * set, tracking is paused, and the flag is cleared at the next idle or drag state. After a tap the
 * adapter sets pendingSelect. The next idle state then reports the tapped item's category instead
 * and skips one onScrolled update.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralSubCategoryData;

public class SpiralRecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    final SpiralSubEffectAdapter subAdapter;
    /**
     * Set when an idle state used the tapped item. The next onScrolled call is then skipped, so it
     * cannot replace the tapped item's category with the first visible one.
     */
    boolean ignoreNextScroll = false;

    public SpiralRecyclerViewOnScroll(SpiralSubEffectAdapter subAdapter) {
        this.subAdapter = subAdapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When locked, no category is reported. The lock is only released once scrolling stops or
        // the user starts dragging.
        if (!subAdapter.scrollLocked) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (lm != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int topVisible;

                    // After a click, keep the clicked item's category instead of the first visible one
                    if (subAdapter.pendingSelect) {
                        topVisible = subAdapter.selectedPosition;
                        subAdapter.pendingSelect = false;
                        ignoreNextScroll = true;
                    } else {
                        // Without a pending tap, the category of the left-most visible effect
                        // wins.
                        topVisible = lm.findFirstVisibleItemPosition();
                        ignoreNextScroll = false;
                    }


                    SpiralSubCategoryData data = subAdapter.subCategoryData.get(topVisible);

                    SpiralCategory category = data.getCategory();
                    subAdapter.currentCategoryId = category.getId();
                    // At idle the category is reported even if it has not changed. onScrolled
                    // below reports it only when it differs.
                    if (subAdapter.subCategoryListener != null) {
                        subAdapter.subCategoryListener.onCategoryChanged(subAdapter.currentCategoryId);
                    }
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            subAdapter.scrollLocked = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!subAdapter.scrollLocked) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (lm != null) {
                if (ignoreNextScroll) {
                    ignoreNextScroll = false;
                    return;
                }
                int topVisible = lm.findFirstVisibleItemPosition();
                int oldId = subAdapter.currentCategoryId;
                SpiralSubCategoryData data = subAdapter.subCategoryData.get(topVisible);
                SpiralCategory category = data.getCategory();
                subAdapter.currentCategoryId = category.getId();
                // The listener is called only on a real change of category, which avoids redrawing
                // the category list on every scrolled frame.
                if (subAdapter.subCategoryListener != null && subAdapter.currentCategoryId != oldId) {
                    subAdapter.subCategoryListener.onCategoryChanged(subAdapter.currentCategoryId);
                }
            }
        }
    }
}
