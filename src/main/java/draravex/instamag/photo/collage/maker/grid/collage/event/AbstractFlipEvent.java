package draravex.instamag.photo.collage.maker.grid.collage.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Abstract base class for flip events
 */
public abstract class AbstractFlipEvent implements StickerIconEvent {


    /**
     * Get flip direction, 1 for HORIZONTAL
     *
     * @return the direction passed to {@link StickerView#flipCurrentSticker}
     */
    abstract protected int getFlipDirection();

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Down and move do nothing, so the flip runs once per tap, on release, in the direction
        // the subclass returns.
        stickerView.flipCurrentSticker(getFlipDirection());
    }

}
