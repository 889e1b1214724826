/*
 * Turns horizontal flings on a RecyclerView into left or right swipe callbacks. The constructor
 * installs a touch listener that feeds each touch event to a GestureDetector, and the detector's
 * listener compares where the fling started and ended before calling the OnSwipeListener.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSwipeHandler {

    GestureDetector gestureDetector;
    RecyclerView recyclerView;
    OnSwipeListener swipeListener;

    public RecyclerViewSwipeHandler(Context context, RecyclerView recyclerView,
                                    OnSwipeListener swipeListener) {
        this.recyclerView = recyclerView;
        this.swipeListener = swipeListener;
        gestureDetector = new GestureDetector(context, new GestureListener());
        // This replaces any touch listener already set on the RecyclerView. The GestureDetector's
        // return value decides whether the event counts as handled.
        this.recyclerView.setOnTouchListener((v, event) -> {
            return handleTouch(v, event);
        });
    }

    private boolean handleTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnSwipeListener {
        void onSwipeRight();

        void onSwipeLeft();
    }


    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (event1 == null || event2 == null) return false;
            float diffX = event2.getX() - event1.getX();
            float diffY = event2.getY() - event1.getY();

            // A fling fires a callback only when the horizontal distance beats the vertical one
            // and exceeds 10 pixels. For example, a fling from x=300,y=100 to x=200,y=130 gives
            // diffX=-100 and diffY=30, so onSwipeRight is called.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 10) {
                if (diffX < 0) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeRight();
                    }
                } else if (diffX > 0) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeLeft();
                    }
                }
            }
            // The default fling result is returned, so firing a swipe callback does not by itself
            // mark the fling as consumed.
            return super.onFling(event1, event2, velocityX, velocityY);
        }
    }
}
