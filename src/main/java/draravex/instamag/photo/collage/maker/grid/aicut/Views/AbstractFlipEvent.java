/*
 * Base for sticker icon actions that flip the selected sticker. Touch down and move are ignored.
 * On release, the StickerView flips its current sticker using the value a subclass supplies, but
 * only while the view's icons are shown.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {
    protected abstract int getFlipDirection();

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionDown(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionMove(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionUp(StickerView paramStickerView, MotionEvent paramMotionEvent) {
        if (paramStickerView.showIcons) {
            paramStickerView.flipCurrentSticker(getFlipDirection());
        }
    }
}
