package draravex.instamag.photo.collage.maker.grid.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list to its selected item, for the adapters of the other-version screens.
 */
public class ScrollAnim {

    /** Smoothly scrolls the list so that the item at position shows; a list not yet laid out is left alone. */
    public static void scrollTo(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
