/*
 * Sticker icon action that starts zoom-and-rotate on the StickerView from the press event and does
 * nothing during drag. On release it reports the current sticker to the operation listener.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // The listener is optional, so it is told only when one is registered.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
