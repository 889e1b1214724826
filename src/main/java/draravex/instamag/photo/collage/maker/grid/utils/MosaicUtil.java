/*
 * Pixelates a bitmap by copying its pixels into one array, averaging each channel over square
 * blocks in place, and writing the array into a new ARGB_8888 bitmap. The input is only read,
 * never changed.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.graphics.Bitmap;

/** Pixelates a picture for the mosaic brush. */
public class MosaicUtil {
    /** Blocks of about 1/40 of the longer side (at least 4 px), each filled with its mean colour. */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1200×800 gives 30 px blocks, while 100×100 falls to the 4 px floor.
        int block = Math.max(4, Math.max(width, height) / 40);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                // Blocks on the right and bottom edges are clipped. With width 1000 and block 30,
                // the last column of blocks is 10 px wide.
                int bottom = Math.min(top + block, height);
                int right = Math.min(left + block, width);
                // The sums are kept in long so large blocks cannot overflow them.
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        // The unsigned shift keeps alpha in 0..255; a signed shift would make
                        // opaque pixels negative.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                // n is at least 1, because each loop starts strictly inside the bitmap.
                int n = (bottom - top) * (right - left);
                // Integer division truncates, so a block mixing channel values 0 and 255 becomes
                // 127.
                int mean = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = mean;
                    }
                }
            }
        }
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mosaic.setPixels(pixels, 0, width, 0, 0, width, height);
        return mosaic;
    }
}
