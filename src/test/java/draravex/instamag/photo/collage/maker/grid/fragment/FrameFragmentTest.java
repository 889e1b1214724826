/*
 * Tests the frame panel's Border tab with a host that logs each listener call, in order, as a
 * string. Tapping the tab should only report tool 0. The test then calls showBorder itself,
 * standing in for the host, and drags two border bars to check that each one reports through its
 * own callback.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class FrameFragmentTest {

    public static class Host extends AppCompatActivity implements FrameFragment.onFrameOperationListener {
        /**
         * The log keeps call order, so an exact list comparison can show that the tab tap sent
         * nothing else.
         */
        final List<String> calls = new ArrayList<>();
        public void onFrameSelect(CategoryData frames, int i) { calls.add("frame " + i); }
        public void onFrameDone() { calls.add("done"); }
        public void onOutsidePaddingSeekBarMove(int progress) { calls.add("outside " + progress); }
        public void onInsidePaddingSeekBarMove(int progress) { calls.add("inside " + progress); }
        public void onBorderFancySeekBarMove(int progress) { calls.add("fancy " + progress); }
        public void onRadiusSeekBarMove(int progress) { calls.add("radius " + progress); }
        public void onFrameToolSelect(int toolPos) { calls.add("tool " + toolPos); }
    }

    /**
     * Sends down at the centre, then move and up at the right edge, at half the height with one
     * shared timestamp. The checks expect this to leave the bar at its maximum progress.
     */
    private static void drag(View bar) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : bar.getWidth(), y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The Border tab asks the host for the border tools; each border bar reports its own value. */
    @Test
    public void borderBarsReportTheirOwnValues() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameFragment panel = new FrameFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = panel.requireView();

        root.findViewById(R.id.tvBorder).performClick();
        // The tab tap itself only reports tool 0 to the host and is not relied on to switch the
        // view.
        assertEquals(List.of("tool 0"), host.calls);
        // Called directly because this host does nothing in onFrameToolSelect.
        panel.showBorder();
        shadowOf(Looper.getMainLooper()).idle();
        // After showBorder, the border tools replace the frame list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlBorder).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rlFrameLayout).getVisibility());

        CustomSeekBar inside = root.findViewById(R.id.sk_border_insideView);
        CustomSeekBar corner = root.findViewById(R.id.sk_border_viewRadius);
        drag(inside);
        drag(corner);
        // Each bar's value is checked against its own maximum, so a value sent through the wrong
        // callback would fail.
        assertTrue(host.calls.toString(), host.calls.contains("inside " + inside.getMaxProgress()));
        assertTrue(host.calls.toString(), host.calls.contains("radius " + corner.getMaxProgress()));
        // No "outside" entry shows that neither drag fired the outside-padding callback.
        assertTrue(host.calls.toString(), host.calls.stream().noneMatch(c -> c.startsWith("outside")));
    }
}
