/*
 * Wraps ScrollView with a switch that StitchView turns off while a top or bottom edge is dragged
 * and back on at ACTION_UP. While it is off, both interception and its own touch handling return
 * false, so the drag stays with the child.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppableVerticalScrollView extends ScrollView {
    private boolean scrollingEnabled = true;

    public StoppableVerticalScrollView(Context context, AttributeSet attrs) {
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
