/*
 * Sticker icon action that ignores press and drag and calls the StickerView's alignHorizontally
 * only when the touch is released.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;

public class AlignHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.alignHorizontally();
    }
}
