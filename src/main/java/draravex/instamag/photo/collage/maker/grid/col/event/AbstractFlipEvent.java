/*
 * Base for sticker icon actions that flip the current sticker. Press and drag are ignored, and on
 * release the StickerView is asked to flip in the direction that a subclass supplies.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;

public abstract class AbstractFlipEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getDirection());
    }

    protected abstract int getDirection();
}
