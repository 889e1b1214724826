package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.graphics.RectF;

/**
 * Geometry helpers for stickers and canvas items.
 */
public class StickerUtils {

    /**
     * Sets rect to the smallest axis-aligned box holding every point of array, read as x, y pairs.
     */
    public static void trapToRect(RectF rect, float[] array) {
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < array.length; i += 2) {
            float x = array[i - 1];
            float y = array[i];
            rect.left = Math.min(rect.left, x);
            rect.top = Math.min(rect.top, y);
            rect.right = Math.max(rect.right, x);
            rect.bottom = Math.max(rect.bottom, y);
        }
        rect.sort();
    }
}
