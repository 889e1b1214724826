/*
 * Robolectric tests, with native graphics, of the padding and stroke helpers, using a 40 x 40
 * transparent bitmap with a red 20 x 20 square from 10 to 29 on both axes.
 */
package draravex.instamag.photo.collage.maker.grid.aicut;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapOutlineUtilTest {

    private static Bitmap redSquare() {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 10; y < 30; y++) {
            for (int x = 10; x < 30; x++) {
                square.setPixel(x, y, Color.RED);
            }
        }
        return square;
    }

    @Test
    public void paddingAddsNinetyPixelsEachSideAndRemovingItGivesThePictureBack() {
        // 40 + 2 x 90 = 220. Padded (100, 100) is original (10, 10), the square's first red pixel,
        // and padded (95, 95) is original (5, 5), which is transparent.
        Bitmap padded = BitmapOutlineUtil.addPadding(redSquare());
        assertEquals(220, padded.getWidth());
        assertEquals(Color.RED, padded.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, padded.getPixel(95, 95));

        Bitmap back = BitmapOutlineUtil.removePadding(padded);
        assertEquals(40, back.getHeight());
        assertEquals(Color.RED, back.getPixel(10, 10));
        Bitmap small = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        // A 100 x 300 bitmap that was never padded must come back equal to the input, not cropped.
        assertEquals(small, BitmapOutlineUtil.removePadding(small));
    }

    @Test
    public void strokeSurroundsTheOpaquePixelsAndLeavesThemOnTop() {
        // The result keeps the input's coordinates. (8, 20) and (20, 31) lie 2 px outside the
        // square and turn blue. (11, 20) inside stays red, and (2, 2), about 11 px diagonally from
        // the corner, stays transparent.
        Bitmap stroked = BitmapOutlineUtil.addStroke(redSquare(), Color.BLUE, 6, BitmapOutlineUtil.StrokeType.NORMAL);
        assertEquals(Color.BLUE, stroked.getPixel(8, 20));
        assertEquals(Color.BLUE, stroked.getPixel(20, 31));
        assertEquals(Color.RED, stroked.getPixel(11, 20));
        assertEquals(Color.TRANSPARENT, stroked.getPixel(2, 2));
    }
}
