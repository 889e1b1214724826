/*
 * Exercises StickerView with synthetic touch gestures: selecting, dragging, zooming, flipping and
 * deleting by corner icons, double taps, outside touches, watermark placement and text drawing.
 * Each callback appends its name to events. gesture moves the shared clock 500 ms per gesture, so
 * gestures stay apart unless a test sets the clock back. The tests read corners 0,1 as top-left,
 * 2,3 as top-right and 6,7 as bottom-right.
 */
package draravex.instamag.photo.collage.maker.grid.collage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView view;
    private final List<String> events = new ArrayList<>();
    /**
     * Serves as both the down time and the event time of every event.
     */
    private long clock = 1000;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // Raw 400s used as measure specs carry no mode bits, which makes this an unspecified
        // measure; layout then fixes the size at 400 by 400.
        view.measure(400, 400);
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull Sticker sticker) { events.add("added"); }
            public void onStickerClicked(@NonNull Sticker sticker) { events.add("clicked"); }
            public void onStickerDeleted(@NonNull Sticker sticker) { events.add("deleted"); }
            public void onStickerDragFinished(@NonNull Sticker sticker) { events.add("dragFinished"); }
            public void onStickerTouchedDown(@NonNull Sticker sticker) { events.add("touchedDown"); }
            public void onStickerZoomFinished(@NonNull Sticker sticker) { events.add("zoomFinished"); }
            public void onStickerFlipped(@NonNull Sticker sticker) { events.add("flipped"); }
            public void onStickerDoubleTapped(@NonNull Sticker sticker) { events.add("doubleTapped"); }
            public void onStickerTouchOutside() { events.add("outside"); }
            public void onTouchDownForBeauty(float x, float y) { }
            public void onTouchDragForBeauty(float x, float y) { }
            public void onTouchUpForBeauty(float x, float y) { }
        });
    }

    @Test
    public void stickerIsSelectedDraggedZoomedFlippedAndDeletedByTouch() {
        DrawableSticker sticker = new DrawableSticker(new ColorDrawable(Color.RED), 100, 50);
        view.addSticker(sticker);
        // With the handling sticker cleared, the first tap has to select the sticker anew.
        view.setHandlingSticker(null);

        gesture(200, 200, 200, 200);
        assertSame(sticker, view.getCurrentSticker());

        // The tap at 200,200 hit the centre, so a drag of 50,30 moves the centre to 250,230.
        gesture(200, 200, 250, 230);
        assertEquals(new PointF(250, 230), sticker.getMappedCenterPoint());

        // The zoom icon sits on the bottom-right corner; moving it twice as far from the centre
        // doubles the sticker.
        float[] corners = drawnCorners(sticker);
        // The target is 2c - centre, twice as far from the centre as corner c in the same
        // direction, so the 100 px wide sticker becomes 200 wide.
        gesture(corners[6], corners[7], 2 * corners[6] - 250, 2 * corners[7] - 230);
        corners = drawnCorners(sticker);
        assertEquals(200, corners[2] - corners[0], 0.01);

        // A tap on the top-right corner flips the sticker horizontally, and a tap on the top-left
        // one deletes it.
        gesture(corners[2], corners[3], corners[2], corners[3]);
        assertTrue(sticker.isFlippedHorizontally());

        corners = drawnCorners(sticker);
        gesture(corners[0], corners[1], corners[0], corners[1]);
        assertTrue(view.getStickers().isEmpty());
        assertNull(view.getCurrentSticker());

        // Every gesture opens with touchedDown. Only plain taps add clicked; drags and icon taps
        // report their own end event instead.
        assertEquals(List.of("added", "touchedDown", "clicked", "touchedDown", "dragFinished",
                "touchedDown", "zoomFinished", "touchedDown", "flipped", "touchedDown", "deleted"), events);
    }

    @Test
    public void watermarkIsFoundAmongStickersAndPlacedByPositionFlags() {
        view.addSticker(new DrawableSticker(new ColorDrawable(Color.RED), 100, 100));
        DrawableSticker watermark = new DrawableSticker(new ColorDrawable(Color.BLUE), 80, 20);
        watermark.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
        view.addSticker(watermark, StickerView.RIGHT | StickerView.BOTTOM);
        view.addSticker(new DrawableSticker(new ColorDrawable(Color.GREEN), 100, 100));

        // The sticker typed IS_FOTO_GRID_STICKER is found even with others added before and after
        // it. Across, 400 - 80 leaves 320 free; three quarters is 240, plus half the width, 40,
        // gives 280. Down, 400 - 20 leaves 380; three quarters is 285, plus 10 gives 295.
        assertSame(watermark, view.getWaterMarkSticker());
        // Three quarters of the free space across and down.
        assertEquals(new PointF(240 + 40, 285 + 10), watermark.getMappedCenterPoint());
        // Removing it from the returned list makes the lookup miss it, so getStickers returns the
        // view's live list.
        view.getStickers().remove(watermark);
        assertNull(view.getWaterMarkSticker());
    }

    @Test
    public void secondQuickTapIsADoubleTapAndATouchBesideStickersIsOutside() {
        DrawableSticker sticker = new DrawableSticker(new ColorDrawable(Color.RED), 100, 100);
        view.addSticker(sticker);
        gesture(200, 200, 200, 200);
        // This puts the next gesture only 50 ms after the previous one instead of 500.
        clock -= 450;
        gesture(200, 200, 200, 200);
        // The second tap still reports clicked before doubleTapped.
        assertEquals(List.of("added", "touchedDown", "clicked", "touchedDown", "clicked", "doubleTapped"), events);

        // The editors hide the tapped sticker while its text is edited, then show it again.
        sticker.setShow(false);
        // showLastHandlingSticker shows the sticker even after the handling sticker is cleared.
        view.setHandlingSticker(null);
        view.showLastHandlingSticker();
        assertTrue(sticker.isShow());

        events.clear();
        // Point 10,10 lies outside the 100 by 100 sticker around the centre. The view does not
        // consume this touch, reports outside and drops the current sticker.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));
        assertEquals(List.of("outside"), events);
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void textStickerDrawsItsTextInsideItsBounds() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication(), view);
        AddTextProperties properties = AddTextProperties.getDefaultProperties();
        properties.setText("Hello");
        properties.setTextColor(Color.BLACK);
        sticker.refreshTextSticker(properties);
        view.addSticker(sticker);
        view.setHandlingSticker(null);

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // On the white background, only pixels with red below 128 count as drawn text, which is
        // black here.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        float[] corners = new float[8];
        sticker.getMappedBoundPoints(corners);
        int inside = 0;
        int outside = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    // Corners 0,1 and 6,7 are treated as an axis-aligned box, which holds for this
                    // unrotated sticker.
                    if (x >= corners[0] && x <= corners[6] && y >= corners[1] && y <= corners[7]) {
                        inside++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        // More than 50 dark pixels show the text was drawn, and none beyond the bounds show it
        // stays inside them.
        assertTrue(inside > 50);
        assertEquals(0, outside);
    }

    private float[] drawnCorners(Sticker sticker) {
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        float[] corners = new float[8];
        sticker.getMappedBoundPoints(corners);
        return corners;
    }

    /** Half a second after the last one, unless the clock is set back. */
    private void gesture(float x, float y, float toX, float toY) {
        clock += 500;
        // Down, one move and up share the same clock time, and a move to the same point makes a
        // tap.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
    }

    private MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(clock, clock, action, x, y, 0);
    }
}
