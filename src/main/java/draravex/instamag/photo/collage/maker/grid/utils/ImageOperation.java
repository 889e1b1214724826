package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Bitmap operations of the other-version screens (film strip, PIP): rotation, a smaller copy and blur.
 */
public class ImageOperation {

    /**
     * The longer side of resizeBitmap's result, in pixels.
     */
    private static final int RESIZE_MAX_SIDE = 640;
    private static final int BLUR_RADIUS = 25;

    /**
     * A quarter turn clockwise.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        return rotateImage(bitmap, 90);
    }

    /**
     * Turned clockwise by the given degrees; the result is sized to the turned bounds.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy whose longer side is at most RESIZE_MAX_SIDE, in the same proportions.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        float scale = Math.min(1f, (float) RESIZE_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap blur(Bitmap bitmap, Context context) {
        return Utils.blurBitmap(context, bitmap, BLUR_RADIUS);
    }

    /**
     * A blur of the given radius (glide-transformations' FastBlur) on a copy scaled by scale, brought back to the
     * original size.
     */
    public static Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blurred = FastBlur.blur(small, radius, true);
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
