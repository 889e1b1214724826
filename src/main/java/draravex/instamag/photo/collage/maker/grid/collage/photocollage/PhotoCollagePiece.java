/*
 * Holds one photo and the matrix that places it inside one area of a collage layout. The
 * constructor, setDrawable and setArea all rerun fillArea, which centre-crops the drawable into
 * the area and overwrites any earlier pan or zoom. translate and zoom then post-multiply that same
 * matrix during touch gestures. isFilledArea checks whether those gestures have left part of the
 * area uncovered, and draw clips to the area's path before applying the matrix, so the photo never
 * paints outside its area.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One photo of a grid collage: its drawable, placed by a matrix and clipped to its area.
 */
public class PhotoCollagePiece {
    private Drawable drawable;
    private Area area;
    private final Matrix matrix = new Matrix();
    /**
     * Reused by every isFilledArea call, so no new rectangle is made per touch event.
     */
    private final RectF mapped = new RectF();

    public PhotoCollagePiece(Drawable drawable, Area area) {
        this.drawable = drawable;
        this.area = area;
        fillArea();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Takes a new drawable and fits it to the area again. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        fillArea();
    }

    public Bitmap getBitmap() {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel
        // to give a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
        fillArea();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    private int width() {
        // Clamped to 1 so fillArea never divides by zero or by a negative intrinsic size.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    private int height() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    /** Scales the drawable to cover the area and centres it there (centre crop). */
    public void fillArea() {
        if (drawable == null || area == null) return;
        drawable.setBounds(0, 0, width(), height());
        // The larger of the two ratios makes both sides cover the area. Example: a 400x200 photo
        // in a 100x100 area gives max(0.25, 0.5) = 0.5, so it is shown at 200x100.
        float scale = Math.max(area.width() / width(), area.height() / height());
        matrix.setScale(scale, scale);
        // Centres the scaled photo on the area. In the example the 100 px of extra width split
        // evenly, 50 px past each side.
        matrix.postTranslate(area.centerX() - width() * scale / 2, area.centerY() - height() * scale / 2);
    }

    /** True when the drawable, as placed now, covers the whole area. */
    public boolean isFilledArea() {
        mapped.set(0, 0, width(), height());
        // Maps the drawable's bounds into view space to get the box the photo covers now.
        matrix.mapRect(mapped);
        return mapped.left <= area.left() && mapped.top <= area.top()
                && mapped.right >= area.right() && mapped.bottom >= area.bottom();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void zoom(float scale, float px, float py) {
        matrix.postScale(scale, scale, px, py);
    }

    public void draw(Canvas canvas) {
        if (drawable == null) return;
        // Saving and restoring keeps this piece's clip and matrix from leaking into the pieces and
        // lines drawn after it.
        int count = canvas.save();
        canvas.clipPath(area.getAreaPath());
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }
}
