/*
 * Drives continuous zoom and rotate from the icon: each move event is forwarded to the
 * StickerView, and on release a registered operation listener is told that zooming finished for
 * the current sticker.
 */
package draravex.instamag.photo.collage.maker.grid.collage.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Zoom and rotate current sticker StickerView for zooming and rotating
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // The raw event goes through on every move, so the StickerView works out scale and angle
        // from the pointer position itself.
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // The listener is optional, and this check lets a StickerView without one end the gesture
        // without failing.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
