/*
 * Drives a two-piece CollageView inside a Robolectric activity with taps and a long-press drag,
 * then checks the listener's calls in order and the static CollageView fields they change. The
 * touch helper sends events straight to a piece, so coordinates are in that piece's own frame. The
 * shared downTime ties each MOVE and UP to its DOWN. Between steps, wait advances simulated looper
 * time so delayed work has run before each check.
 */
package draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import draravex.instamag.photo.collage.maker.grid.collage.models.GuidLineModelCollage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchImageviewCollageTest {
    /**
     * Each listener call appends a line here, and the whole sequence is compared once at the end.
     */
    private final List<String> events = new ArrayList<>();
    private long downTime;

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Spans the full height, 0 to 1, between the given left and right. half(0, 0.5f) and
     * half(0.5f, 1) give two side-by-side pieces, as the check that the right piece starts further
     * right confirms.
     */
    private static GuidLineModelCollage half(float left, float right) {
        GuidLineModelCollage model = new GuidLineModelCollage();
        model.setTopLineArea(0);
        model.setBottomLineArea(1);
        model.setLeftLineArea(left);
        model.setRightLineArea(right);
        model.setShapeDrawable(new ColorDrawable(Color.WHITE));
        model.setBorderDrawable(new ColorDrawable(Color.BLUE));
        return model;
    }

    private void touch(TouchImageviewCollage piece, int action, float x, float y) {
        // Only a DOWN starts a new gesture time; the events after it reuse that time.
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void wait(int millis) {
        // Advances the main looper's simulated clock instead of sleeping, and runs whatever was
        // posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTapSelectsAndUnselectsAPieceAndALongPressDragSwapsTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageView collageView = new CollageView(activity, null);
        activity.setContentView(collageView);
        collageView.setOnCollagePieceSelectListener(new TouchImageviewCollage.onCollagePieceSelectListener() {
            public void onSelectPiece(TouchImageviewCollage piece, int index) {
                events.add("selected " + index);
            }

            public void onUnSelectPiece() {
                events.add("unselected");
            }

            public void onSwapPiece(int startIndex, int endIndex) {
                events.add("swapped " + startIndex + " " + endIndex);
            }
        });
        Bitmap red = solid(Color.RED), green = solid(Color.GREEN);
        collageView.createShapesWithGuidelines(activity, Arrays.asList("a", "b"), Arrays.asList(red, green));
        collageView.changeLayout(Arrays.asList(half(0, 0.5f), half(0.5f, 1)), null);
        // Lets the posted layout run, so the pieces have sizes before they are touched.
        wait(10);
        TouchImageviewCollage left = CollageView.touchImageviewCollageList.get(0);
        TouchImageviewCollage right = CollageView.touchImageviewCollageList.get(1);
        assertTrue(left.getWidth() > 0 && right.getX() > left.getX());

        // A tap on the right piece selects it as index 1 and marks it touched; tapping it again
        // clears both.
        touch(right, MotionEvent.ACTION_DOWN, 5, 5);
        touch(right, MotionEvent.ACTION_UP, 5, 5);
        wait(400);
        assertSame(right, CollageView.handlingImageView);
        assertTrue(right.isTouch);
        touch(right, MotionEvent.ACTION_DOWN, 5, 5);
        touch(right, MotionEvent.ACTION_UP, 5, 5);
        wait(400);
        assertNull(CollageView.handlingImageView);
        assertFalse(right.isTouch);

        // Held down, the left piece follows the finger; dropped on the right one, the two trade photos.
        float leftX = left.getX(), dx = right.getX() - leftX;
        // The touch is held for a simulated second before the finger moves, which makes it a long
        // press and not a tap.
        touch(left, MotionEvent.ACTION_DOWN, 5, 5);
        wait(1000);
        // Moving by the gap between the two pieces' x positions puts the finger over the same spot
        // of the right piece, still 5 px into the left piece's frame.
        touch(left, MotionEvent.ACTION_MOVE, 5 + dx, 5);
        touch(left, MotionEvent.ACTION_UP, 5 + dx, 5);
        // The long press adds no selection call; only the swap of pieces 0 and 1 follows the
        // earlier pair of taps.
        assertEquals(Arrays.asList("selected 1", "unselected", "swapped 0 1"), events);
        // The pieces trade bitmaps, and the dragged piece returns to its starting x within half a
        // pixel.
        assertSame(green, left.getBitmap());
        assertSame(red, right.getBitmap());
        assertEquals(leftX, left.getX(), 0.5f);
    }
}
