/*
 * Puts three solid bitmaps into a three-column PhotoCollageView, renders it to a bitmap and reads
 * one pixel at the centre of each column. It then drives onTouchEvent to select, unselect and swap
 * pieces while recording the listener's calls. Native graphics mode makes drawing write real
 * pixels that getPixel can read.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThreeStraightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageViewTest {
    private final List<String> events = new ArrayList<>();

    private static Bitmap solid(int color) {
        // Each bitmap is 20 by 10, smaller than a 100 by 100 column, yet the test expects the
        // column centre to show the photo's colour.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int[] colors(PhotoCollageView view) {
        Bitmap shot = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Samples x 50, 150 and 250 at y 50, the centres of the three columns.
        return new int[]{shot.getPixel(50, 50), shot.getPixel(150, 50), shot.getPixel(250, 50)};
    }

    private static void touch(PhotoCollageView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Events go to onTouchEvent directly; y stays at 50 and x picks the column.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void placesThePhotosInTheAreasSwapsTwoAndReportsSelection() {
        PhotoCollageView view = new PhotoCollageView(RuntimeEnvironment.getApplication());
        // Three themes 1: three columns.
        view.setPhotoCollageLayout(new ThreeStraightLayout(1));
        // A 300 by 100 size makes each of the three columns 100 wide.
        view.layout(0, 0, 300, 100);
        view.addPieces(Arrays.asList(solid(Color.RED), solid(Color.GREEN), solid(Color.BLUE)));
        view.addPiece(solid(Color.BLACK)); // no free area left
        // The listener is set only after the pieces are added, so adding them records nothing.
        view.setOnPieceSelectionListener(new PhotoCollageView.OnPieceSelectListener() {
            public void onPieceSelected(PhotoCollagePiece piece, int position) {
                events.add("selected " + position);
            }

            public void onPieceSwapped(PhotoCollagePiece piece, PhotoCollagePiece other) {
                List<PhotoCollagePiece> pieces = view.getPhotoCollagePieces();
                events.add("swapped " + pieces.indexOf(piece) + " " + pieces.indexOf(other));
            }

            public void onPieceUnSelected() {
                events.add("unselected");
            }
        });

        // The fourth bitmap was dropped, leaving only three pieces.
        assertEquals(3, view.getPhotoCollagePieces().size());
        for (int i = 0; i < 3; i++) {
            // Piece i holds the very Area object at index i of the layout.
            assertSame(view.getPhotoCollageLayout().getArea(i), view.getPhotoCollagePieces().get(i).getArea());
        }
        assertEquals(Arrays.toString(new int[]{Color.RED, Color.GREEN, Color.BLUE}), Arrays.toString(colors(view)));

        // A tap at x 150 selects the middle piece, index 1, and a second tap on it unselects it.
        touch(view, MotionEvent.ACTION_DOWN, 150);
        touch(view, MotionEvent.ACTION_UP, 150);
        assertSame(view.getPhotoCollagePieces().get(1), view.getHandlingPiece());
        touch(view, MotionEvent.ACTION_DOWN, 150);
        touch(view, MotionEvent.ACTION_UP, 150);

        // Dragging the first photo onto the third swaps them.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250);
        touch(view, MotionEvent.ACTION_UP, 250);
        // Indices are looked up after the swap and read 0 and 2; the outer colours trade places
        // while green stays in the middle.
        assertEquals(Arrays.asList("selected 1", "unselected", "swapped 0 2"), events);
        assertEquals(Arrays.toString(new int[]{Color.BLUE, Color.GREEN, Color.RED}), Arrays.toString(colors(view)));
    }
}
