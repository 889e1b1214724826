/*
 * Handles a sticker icon. Each move during the icon drag is passed to
 * stickerView.zoomAndRotateCurrentSticker, and the down event is ignored.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.getOnStickerOperationListener();
    }
}
