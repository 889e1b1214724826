package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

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
     * A box blur of the given radius on a copy scaled by scale, brought back to the original size.
     */
    public static Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(boxBlur(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * One pass along rows (step 1, lines of stride w) or columns (step w, lines of stride 1).
     */
    private static int[] boxBlur(int[] src, int w, int h, int radius, int step, int lineStride) {
        int[] out = new int[src.length];
        int length = step == 1 ? w : h;
        int lines = step == 1 ? h : w;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = src[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
