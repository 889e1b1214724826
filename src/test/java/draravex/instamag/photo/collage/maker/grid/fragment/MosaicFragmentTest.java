package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.pip.NoRenderScriptBlur;
import draravex.instamag.photo.collage.maker.grid.editor.EditorEnum$MOSAIC;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicFragmentTest {

    public static class Host extends AppCompatActivity implements MosaicFragment.onMosaicOperationListener {
        Bitmap result;
        boolean closed;
        int strokes = -1;
        public void onMosaicClose(Bitmap bitmap, boolean isClose, int sizeOfPaths) {
            result = bitmap;
            closed = isClose;
            strokes = sizeOfPaths;
        }
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** In Mosaic mode a stroke paints the pixelated photo where it runs; save hands the result to the host. */
    @Test
    public void mosaicStrokeIsSaved() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Bitmap photo = checkered();
        MosaicFragment panel = showPanel(host, photo);
        View root = panel.requireView();
        RecyclerView modes = root.findViewById(R.id.rvMosaic);
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View brush = root.findViewById(R.id.mosaicView);
        assertEquals(View.VISIBLE, brush.getVisibility());
        strokeAcrossAndSave(root, brush);

        assertFalse(host.closed);
        assertEquals(1, host.strokes);
        int underStroke = host.result.getPixel(40, 40);
        assertNotEquals(Color.RED, underStroke);
        assertNotEquals(Color.BLUE, underStroke);
        assertEquals(photo.getPixel(1, 1), host.result.getPixel(1, 1));
    }

    /** A second tap on a mode before the list is laid out again picks it once more instead of crashing. */
    @Test
    public void quickSecondTapOnAModeKeepsItChosen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MosaicFragment panel = showPanel(host, Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        View root = panel.requireView();
        View mode = ((RecyclerView) root.findViewById(R.id.rvMosaic)).findViewHolderForAdapterPosition(2).itemView;
        mode.performClick();
        mode.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, root.findViewById(R.id.mosaicView).getVisibility());
    }

    /** Adds the panel to the host with the given photo and lets its mode list lay out. */
    private static MosaicFragment showPanel(Host host, Bitmap photo) {
        MosaicFragment panel = new MosaicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.setOperationBitmap(photo);
        panel.setMosaicView();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** Draws one stroke across the middle of the brush view, then taps save. */
    private static void strokeAcrossAndSave(View root, View brush) {
        float y = brush.getHeight() / 2f;
        touch(brush, MotionEvent.ACTION_DOWN, brush.getWidth() * 0.2f, y);
        touch(brush, MotionEvent.ACTION_MOVE, brush.getWidth() * 0.5f, y);
        touch(brush, MotionEvent.ACTION_MOVE, brush.getWidth() * 0.8f, y);
        touch(brush, MotionEvent.ACTION_UP, brush.getWidth() * 0.8f, y);
        root.findViewById(R.id.imgSaveMosaic).performClick();
    }

    private static Bitmap checkered() {
        Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 80; x++) {
                photo.setPixel(x, y, (x + y) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return photo;
    }

    /** Returns whether the condition came true, idling the main looper for up to about three seconds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** In Blur mode a stroke paints the blurred photo where it runs, and save hands that result to the host. */
    @Test
    @Config(instrumentedPackages = "jp.wasabeef.glide.transformations", shadows = NoRenderScriptBlur.class)
    public void blurStrokeIsSaved() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Bitmap photo = checkered();
        MosaicFragment panel = showPanel(host, photo);
        View root = panel.requireView();
        ((RecyclerView) root.findViewById(R.id.rvMosaic)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitFor(() -> panel.isMosaicBackImage));

        View brush = root.findViewById(R.id.mosaicView);
        strokeAcrossAndSave(root, brush);

        assertNotNull(host.result);
        int underStroke = host.result.getPixel(40, 40);
        assertNotEquals(Color.RED, underStroke);
        assertNotEquals(Color.BLUE, underStroke);
        assertEquals(photo.getPixel(1, 1), host.result.getPixel(1, 1));
    }

    /** A blur still running when the user moves on to Mosaic does not take the background back from it. */
    @Test
    @Config(instrumentedPackages = "jp.wasabeef.glide.transformations", shadows = NoRenderScriptBlur.class)
    public void lateBlurLeavesTheMosaicChosenAfterIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MosaicFragment panel = showPanel(host, checkered());
        View root = panel.requireView();
        ((RecyclerView) root.findViewById(R.id.rvMosaic)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // the Mosaic pick, as its row reports it, before the blur has come back
        panel.onMosaicSelected(panel.mosaicAdapter.getMosaicItems().get(2), 2);
        Bitmap mosaic = panel.mosaicBitmap;
        ImageView back = root.findViewById(R.id.mosaicBackImage);

        waitFor(() -> panel.mosaicMode != EditorEnum$MOSAIC.MOSAIC);
        assertEquals(EditorEnum$MOSAIC.MOSAIC, panel.mosaicMode);
        assertSame(mosaic, panel.mosaicBitmap);
        assertSame(mosaic, ((android.graphics.drawable.BitmapDrawable) back.getDrawable()).getBitmap());
    }
}
