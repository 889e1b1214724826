/*
 * Watches flings on a ViewPager2 and reports to an OnEdgeSwipeListener when a fling goes past the
 * first or last page, and also reports every other fling. The constructor routes touch events from
 * the pager's first child view to a GestureDetector, whose onFling checks the fling speed against
 * the current page.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerFlingHandler {
    GestureDetector gestureDetector;
    ViewPager2 viewPager;
    OnEdgeSwipeListener edgeSwipeListener;

    public ViewPagerFlingHandler(
            Context context, ViewPager2 viewPager,
            OnEdgeSwipeListener edgeSwipeListener) {
        this.viewPager = viewPager;
        gestureDetector = new GestureDetector(context, new GestureListener());
        this.edgeSwipeListener = edgeSwipeListener;
        // The pager must already have a child view at this point. Its adapter must be set before
        // any fling arrives, since onFling reads getItemCount.
        this.viewPager.getChildAt(0).setOnTouchListener((v, event) -> {
            return handleTouch(v, event);
        });
    }

    private boolean handleTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            int lastIndex = viewPager.getAdapter().getItemCount() - 1;
            int currentItem = viewPager.getCurrentItem();
            // Velocities are in pixels per second, and a negative value means leftward. For
            // example, with 3 pages (lastIndex 2) and page 2 showing, velocityX -1500 reports
            // beyond the last page, while -800 falls through to the middle callback.
            if (velocityX < -1000 && currentItem == lastIndex) {
                if (edgeSwipeListener != null) {
                    edgeSwipeListener.onSwipeBeyondLastPage();
                }
                return true; // Consume the event
            } else if (velocityX > 1000 && currentItem == 0) {
                if (edgeSwipeListener != null) {
                    edgeSwipeListener.onSwipeBeyondFirstPage();
                }
                return true; // Consume the event
            } else {
                if (edgeSwipeListener != null) {
                    edgeSwipeListener.onSwipeBeyondMiddlePage();
                }
                // Returning false leaves the fling to the pager's own paging.
                return false;
            }
        }
    }

    public interface OnEdgeSwipeListener {
        void onSwipeBeyondFirstPage();

        void onSwipeBeyondLastPage();

        void onSwipeBeyondMiddlePage();
    }
}
