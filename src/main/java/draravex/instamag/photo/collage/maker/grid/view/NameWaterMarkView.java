/*
 * Renders one sticker, scaled to fit the view with padding and centered. setSticker swaps the
 * sticker and requests a redraw, and a null sticker draws nothing.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;

public class NameWaterMarkView extends View {
  private Sticker sticker;

  public NameWaterMarkView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.sticker == null) {
      return ;
    }
    int saveCount = canvas.save();
    float stickerWidth = sticker.getWidth();
    float stickerHeight = sticker.getHeight();
    float viewWidth = getWidth();
    float viewHeight = getHeight();
    float padding = 20f;
    // The fit is uniform: for a 200x100 view and a 400x100 sticker, scale is min(180/400, 80/100)
    // = 0.45, which draws 180x45 offset by (10, 27.5).
    float scale = Math.min((viewWidth - padding) / stickerWidth, (viewHeight - padding) / stickerHeight);
    float translateX = (viewWidth - stickerWidth * scale) / 2f;
    float translateY = (viewHeight - stickerHeight * scale) / 2f;
    // Translating before scaling keeps the offsets in view pixels, and the saved count restores
    // the canvas afterwards.
    canvas.translate(translateX, translateY);
    canvas.scale(scale, scale);
    sticker.draw(canvas);
    canvas.restoreToCount(saveCount);
  }


  public void setSticker(Sticker sticker) {
    this.sticker = sticker;
    invalidate(); // Request the view to be redrawn
  }
}
