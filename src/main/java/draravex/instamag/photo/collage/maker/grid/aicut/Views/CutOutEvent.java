/*
 * Opens BackgroundRemovingActivity for the selected sticker as soon as its cut-out icon is
 * pressed, while the StickerView shows icons. The sticker's model is looked up by position. The
 * intent carries the model's original image path, plus either a padding-trimmed bitmap placed in a
 * static field or an is_cut_out extra.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.AiCutEditActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;

public class CutOutEvent implements StickerIconEvent {
    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionDown(StickerView paramStickerView, MotionEvent paramMotionEvent) {
        Context context = paramStickerView.getContext();
        if (paramStickerView.showIcons) {
            // The index of the current sticker in StickerView.stickers is reused in
            // operationalModelList, so both lists must keep the same order; a sticker missing from
            // stickers gives index -1.
            OperationalModel model = AiCutEditActivity.operationalModelList.get(StickerView.stickers.indexOf(paramStickerView.getCurrentSticker()));
            if (model.isCutOut()) {
                // The static field is set before the activity starts, so it already holds the
                // trimmed bitmap when the new screen begins.
                BackgroundRemovingActivity.cutBitmap = BitmapOutlineUtil.removePadding(model.getOriginalBitmap());
                Intent intent = new Intent(context, BackgroundRemovingActivity.class);
                intent.putExtra("New", "Old");
                intent.putExtra("KEY_DATA_RESULT", model.getOriginalImagePath());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, BackgroundRemovingActivity.class);
                intent.putExtra("New", "Old");
                // In this branch isCutOut() is false, so the extra always carries false.
                intent.putExtra("is_cut_out", model.isCutOut());
                intent.putExtra("KEY_DATA_RESULT", model.getOriginalImagePath());
                context.startActivity(intent);
            }
        }
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionMove(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerIconEvent
    public void onActionUp(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    }
}
