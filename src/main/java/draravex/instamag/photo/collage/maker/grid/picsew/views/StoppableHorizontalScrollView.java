/*
 * Wraps HorizontalScrollView with a switch that StitchView turns off during an edge drag and back
 * on at ACTION_UP. While it is off, the view neither intercepts its children's touches nor handles
 * touches itself, returning false for both, so the drag reaches the StitchView.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class StoppableHorizontalScrollView extends HorizontalScrollView {
    private boolean scrollingEnabled = true;

    public StoppableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isScrollingEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignore touch events while scrolling is disabled
        return isScrollingEnabled() && super.onTouchEvent(event);
    }

    public void setScrolling(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}
