/*
 * Checks that a finger stroke on MosaicView puts the mosaic picture into the output only along the
 * stroke, and that undo takes it back out. A 200x200 red photo is laid out in a 100x100 view, so
 * each view coordinate doubles into a picture coordinate, and getBitmap combines the blue mosaic
 * and the photo from the recorded paths.
 */
package draravex.instamag.photo.collage.maker.grid.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.editor.adapter.MosaicAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicViewTest {

    @Test
    public void aMosaicStrokeShowsTheMosaicPictureUntilUndone() {
        MosaicView view = new MosaicView(RuntimeEnvironment.getApplication(), null);
        Bitmap photo = solid(200, 200, Color.RED);
        Bitmap mosaic = solid(200, 200, Color.BLUE);
        view.setImageBitmap(photo);
        // Exact 100x100 measure and layout give the view its size, which sets the two-to-one scale
        // to the picture.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.setMosaicItem(new MosaicAdapter.MosaicItem(0, 0, MosaicAdapter.Mode.MOSAIC));
        view.setBrushBitmapSize(50);

        // One horizontal stroke along view y 50, from x 10 to 90; down, moves and up together make
        // a single path.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 50, 0));
        assertEquals(1, view.getSizeOfPaths());
        // View (50, 50) is picture (100, 100).
        Bitmap result = view.getBitmap(photo, mosaic);
        assertEquals(Color.BLUE, result.getPixel(100, 100));
        // Picture (100, 5) is view (50, 2.5), far above the stroke along view y 50, so it stays
        // the photo.
        assertEquals(Color.RED, result.getPixel(100, 5));

        view.undo();
        // With the only path undone, the same pixel shows the photo again.
        assertEquals(Color.RED, view.getBitmap(photo, mosaic).getPixel(100, 100));
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
