package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.view.MotionEvent;

/**
 * The zoom icon: dragging it scales and rotates the selected item about its centre.
 */
public class FreeTypeZoomIconEvent implements FreeTypeIconEvent {
    @Override
    public void onActionDown(FreestyleView freestyleView, MotionEvent motionEvent) {
    }

    @Override
    public void onActionMove(FreestyleView freestyleView, MotionEvent motionEvent) {
        freestyleView.zoomAndRotateCurrentSticker(motionEvent);
    }

    @Override
    public void onActionUp(FreestyleView freestyleView, MotionEvent motionEvent) {
    }
}
