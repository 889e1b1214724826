package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.view.MotionEvent;

/**
 * What a corner icon of the cut-out StickerView does with the touch that started on it.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
