/*
 * Sticker icon action that does nothing on press or drag and, on release, asks the StickerView to
 * edit its current sticker.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;

public class EditTextIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.editCurrentSticker();
    }
}
