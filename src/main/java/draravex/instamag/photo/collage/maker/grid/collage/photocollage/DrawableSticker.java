/*
 * Draws a Drawable as a sticker by stretching it over a fixed rectangle at the origin, which the
 * sticker matrix then maps onto the canvas. Width and height come from that rectangle, not from
 * the drawable.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;

/**
 * Sticker backed by a Drawable, drawn at the given size, or at the drawable's intrinsic size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        // A drawable with no intrinsic size reports -1 here, a width that StickerView treats as
        // not yet sized.
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public DrawableSticker(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.realBounds = new Rect(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep this sticker's matrix off whatever is drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.concat(getMatrix());
        // The bounds are set again on every draw, so the drawable fills realBounds even if other
        // code changed them.
        this.drawable.setBounds(this.realBounds);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int getHeight() {
        return this.realBounds.height();
    }

    @Override
    public int getWidth() {
        return this.realBounds.width();
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
        return this;
    }
}
