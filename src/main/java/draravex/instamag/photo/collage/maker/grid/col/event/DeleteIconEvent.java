/*
 * Sticker icon action that does nothing on press or drag and removes the current sticker from the
 * StickerView when the touch is released.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
