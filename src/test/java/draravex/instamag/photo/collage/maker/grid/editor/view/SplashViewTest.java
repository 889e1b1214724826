/*
 * Tests SplashView's two modes over a grey copy of a red original: brush mode 1, where strokes
 * reveal the original and can be undone, redone, removed and locked out, and shape mode 0, where a
 * sticker reveals the original and moves with a drag. setUp lays the 100x50 copy into a 100x100
 * view, so one view pixel is two picture pixels, and getBitmap maps strokes and shapes onto the
 * 200x100 original.
 */
package draravex.instamag.photo.collage.maker.grid.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.collage.sticker.SplashSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashViewTest {
    /**
     * Recreated by setUp for each test, so strokes and stickers never carry over.
     */
    private SplashView view;
    private Bitmap original;

    @Before
    public void setUp() {
        view = new SplashView(RuntimeEnvironment.getApplication());
        // A grey copy of a 200x100 red photo, shown at half size in the middle of a 100x100 view
        // (fit centre: the picture covers view y 25..75).
        view.setImageBitmap(solid(100, 50, Color.GRAY));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // Twice the copy's size, so getBitmap works at 200x100 and view coordinates double into
        // picture coordinates.
        original = solid(200, 100, Color.RED);
    }

    @Test
    public void paintedStrokesRevealThePhotoAndUndoRedoAndDiscardThem() {
        view.setCurrentSplashMode(1);
        view.setBrushBitmapSize(10);
        // Runs along view y 50, the middle of the picture band 25..75.
        stroke(10, 50, 90, 50);
        assertEquals(1, view.getSizeOfPaths());
        // View (50, 50) is picture (100, 50): the stroke shows the photo, the rest is the copy.
        assertEquals(Color.RED, view.getBitmap(original).getPixel(100, 50));
        // Picture (100, 10) is view (50, 30), 20 view pixels above a size-10 stroke, so it keeps
        // the grey copy.
        assertEquals(Color.GRAY, view.getBitmap(original).getPixel(100, 10));

        view.undo();
        assertEquals(Color.GRAY, view.getBitmap(original).getPixel(100, 50));
        view.redo();
        assertEquals(Color.RED, view.getBitmap(original).getPixel(100, 50));

        // Removing the last path and then calling redo still leaves no path, so redo does not
        // bring removed paths back.
        view.removeLastItem(1);
        view.redo();
        assertEquals(0, view.getSizeOfPaths());
        assertEquals(Color.GRAY, view.getBitmap(original).getPixel(100, 50));

        // While locked, a full stroke adds no path.
        view.setLock(true);
        stroke(10, 50, 90, 50);
        assertEquals(0, view.getSizeOfPaths());
    }

    @Test
    public void theShapeCutsThePhotoFreeAndFollowsTheFinger() {
        view.setCurrentSplashMode(0);
        view.addSticker(new SplashSticker(solid(20, 20, Color.BLACK), solid(20, 20, Color.TRANSPARENT)));
        // Centred at half the picture's shorter side: view 37.5..62.5 on both axes.
        Bitmap result = view.getBitmap(original);
        // Picture (100, 50) is view (50, 50), inside 37.5..62.5, so it shows the original.
        assertEquals(Color.RED, result.getPixel(100, 50));
        // Picture (40, 50) is view (20, 50), left of the shape's edge at 37.5.
        assertEquals(Color.GRAY, result.getPixel(40, 50));

        // Dragged 30 view pixels right: view 67.5..92.5, picture 135..185.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // The move from x 50 to 80 is the 30-pixel drag; the up event at the same point adds no
        // further movement.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 80, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 80, 50));
        result = view.getBitmap(original);
        // Picture 160 is view 80, the shape's new centre; picture 100 (view 50) now lies left of
        // 67.5 and shows grey.
        assertEquals(Color.RED, result.getPixel(160, 50));
        assertEquals(Color.GRAY, result.getPixel(100, 50));
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, x2, y2));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Every event has down and event time 0; the views are only given action and coordinates.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
