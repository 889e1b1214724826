/*
 * Wraps a Drawable as a sticker whose size is the drawable's intrinsic size. Drawing applies the
 * inherited sticker matrix, so the drawable, bounded in a local rectangle starting at the origin,
 * is transformed by it onto the canvas.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private final Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are fixed here, at construction, from the intrinsic size. Drawable reports -1
        // when it has no intrinsic size, which gives an empty rectangle.
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        this.realBounds = rect;
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public void draw(Canvas canvas) {
        // save/restore keeps the concatenated matrix from affecting whatever the canvas draws
        // next.
        canvas.save();
        canvas.concat(getMatrix());
        this.drawable.setBounds(this.realBounds);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public int getHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public int getWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public void release() {
        super.release();
        if (this.drawable != null) {
            this.drawable = null;
        }
    }

    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker
    public DrawableSticker setAlpha(int i) {
        this.drawable.setAlpha(i);
        return this;
    }
}
