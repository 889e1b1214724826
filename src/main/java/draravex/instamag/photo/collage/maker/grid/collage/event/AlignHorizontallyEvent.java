/*
 * Icon handler that ignores press and drag, and asks the StickerView to realign its current
 * sticker horizontally only when the touch lifts.
 */
package draravex.instamag.photo.collage.maker.grid.collage.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Align current sticker horizontally
 */
public class AlignHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Because move events do nothing here, dragging across the icon triggers no alignment
        // until release.
        stickerView.alignHorizontally();
    }

}
