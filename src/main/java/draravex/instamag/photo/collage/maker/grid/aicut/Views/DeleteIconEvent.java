/*
 * Removes the selected sticker when the delete icon is released, then rebuilds the default icons;
 * down and move do nothing.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionDown(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionMove(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionUp(StickerView paramStickerView, MotionEvent paramMotionEvent) {
        // A view holding exactly one sticker keeps it, and nothing is removed while icons are
        // hidden.
        if (paramStickerView.getStickerCount() != 1 && paramStickerView.showIcons) {
            paramStickerView.removeCurrentSticker();
            paramStickerView.configDefaultIcons();
        }
    }
}
