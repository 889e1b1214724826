package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A cut-out sticker of the AI cut editor: the collage sticker (matrix, flips, hit test) backed by
 * a drawable.
 */
public abstract class Sticker extends draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker {

    public abstract Drawable getDrawable();

    @Override
    public abstract Sticker setAlpha(int alpha);

    /**
     * Nothing to free at this level; subclasses drop what they hold.
     */
    public void release() {
    }

    /**
     * Scales the sticker about its centre so that one unit of its own space covers scale view
     * pixels, whatever its scale was before; rotation and position are kept.
     */
    public void setCurrentScale(float scale) {
        float[] values = new float[9];
        getMatrix().getValues(values);
        float current = (float) Math.hypot(values[0], values[3]);
        if (current == 0f) {
            return;
        }
        PointF center = getMappedCenterPoint();
        getMatrix().postScale(scale / current, scale / current, center.x, center.y);
    }

    /**
     * The drawable alone, fitted with its aspect ratio kept and centred in a transparent
     * width x height bitmap, mirrored as the sticker shows it.
     */
    public Bitmap getBitmapFromDrawableWithAspect(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.min(width / (float) getWidth(), height / (float) getHeight());
        int w = Math.round(getWidth() * scale);
        int h = Math.round(getHeight() * scale);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(isFlippedHorizontally() ? -1 : 1, isFlippedVertically() ? -1 : 1, width / 2f, height / 2f);
        Drawable drawable = getDrawable();
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
