/*
 * Icon handler that ignores press and drag, and on release asks the StickerView to start editing
 * the text of its current sticker.
 */
package draravex.instamag.photo.collage.maker.grid.collage.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Edit the text of the current sticker in StickerView
 */
public class EditTextIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // The edit happens on lift only, so sliding a finger across the icon without releasing
        // does not open editing.
        stickerView.editTextSticker();
    }
}
