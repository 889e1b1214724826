package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.view.MotionEvent;

/**
 * The delete icon: on lift it removes the selected item, unless it is the last one, and then
 * rebuilds the icons, since the delete icon shows only while more than one item remains.
 */
public class FreeTypeDeleteIconEvent implements FreeTypeIconEvent {
    @Override
    public void onActionDown(FreestyleView freestyleView, MotionEvent motionEvent) {
    }

    @Override
    public void onActionMove(FreestyleView freestyleView, MotionEvent motionEvent) {
    }

    @Override
    public void onActionUp(FreestyleView freestyleView, MotionEvent motionEvent) {
        if (freestyleView.getStickerCount() > 1) {
            freestyleView.removeCurrentSticker();
            freestyleView.configDefaultIcons();
        }
    }
}
