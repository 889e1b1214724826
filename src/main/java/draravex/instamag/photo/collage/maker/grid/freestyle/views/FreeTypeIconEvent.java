/*
 * Receives the down, move and up touch events for a FreestyleView, each with the view and its
 * MotionEvent.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.view.MotionEvent;

public interface FreeTypeIconEvent {
    void onActionDown(FreestyleView freestyleView, MotionEvent motionEvent);

    void onActionMove(FreestyleView freestyleView, MotionEvent motionEvent);

    void onActionUp(FreestyleView freestyleView, MotionEvent motionEvent);
}
