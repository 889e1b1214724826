/*
 * Icon handler that ignores press and drag, and removes the StickerView's current sticker only
 * when the touch lifts on the icon.
 */
package draravex.instamag.photo.collage.maker.grid.collage.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Remove current sticker from StickerView
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Acting on up rather than down keeps the sticker in place during the press, so it
        // disappears only on release.
        stickerView.removeCurrentSticker();
    }
}
