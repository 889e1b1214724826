/*
 * Hosts a BorderFragment in a minimal activity that records each listener call as a string, then
 * taps a colour swatch and drags the width bar and checks what the host received. Each string
 * carries colour or width, the progress and the colour position, so one assertion covers all three
 * arguments.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;

@RunWith(RobolectricTestRunner.class)
public class BorderFragmentTest {

    /**
     * Public and static so Robolectric can build it; it implements the fragment's listener so its
     * callbacks land in calls.
     */
    public static class Host extends AppCompatActivity implements BorderFragment.onBorderApplyOperationListener {
        final List<String> calls = new ArrayList<>();
        public void onBorderSeekBarMove(boolean isFromColor, int progress, int borderColor) {
            calls.add((isFromColor ? "colour " : "width ") + progress + " " + borderColor);
        }
        public void onBorderBackArrowClicked() { calls.add("back"); }
    }

    private static void touch(View view, int action, float x) {
        // Down and event time share the current uptime; y is the bar's vertical middle so the
        // touch lands on the track.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        // dispatchTouchEvent sends the event through the view's full touch handling, not just
        // onTouchEvent.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The colour list leads with the no-colour swatch; a colour tap and a width drag each reach the host with both width and colour position. */
    @Test
    public void colourAndWidthReachHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BorderFragment panel = BorderFragment.newInstance(true, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = panel.requireView();
        RecyclerView colours = root.findViewById(R.id.borderRecyclerView);
        // Position 0 is the no-colour swatch and starts selected.
        assertEquals(0, panel.colorAdapter.getCurrentSelectItem());

        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping position 2 reports a colour change with progress 20 and position 2.
        assertEquals("colour 20 2", host.calls.get(0));

        CustomSeekBar width = root.findViewById(R.id.seekbarBorder);
        // Down at the middle, then move and up at the right end: the bar is expected to report 150
        // together with colour position 2 from the earlier tap.
        touch(width, MotionEvent.ACTION_DOWN, width.getWidth() / 2f);
        touch(width, MotionEvent.ACTION_MOVE, width.getWidth());
        touch(width, MotionEvent.ACTION_UP, width.getWidth());
        // contains rather than an index, since the drag may report intermediate widths first; the
        // whole list is printed on failure.
        assertTrue(host.calls.toString(), host.calls.contains("width 150 2"));
    }
}
