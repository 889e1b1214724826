/*
 * Drives the filter and adjust panel inside a host activity that logs listener calls as strings,
 * then checks that log. One sequence picks filter 2 from the list, drags its strength bar, then
 * picks premium filter 8 and taps close, so each later step depends on the panel state the earlier
 * ones leave. The pick helper polls because the filter list fills in asynchronously.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterAdjustFragmentTest {

    /** The editors host the panel and hear of each filter pick and strength change. */
    public static class Host extends AppCompatActivity implements FilterAdjustFragment.FilterAdjustOperationListener {
        /**
         * Only tab, adjust and filter picks, the filter strength end and close are logged, so
         * checks with contains can't be confused by the other callbacks.
         */
        final List<String> calls = new ArrayList<>();
        public void onAdjustFilterTabSelect(int i) { calls.add("tab " + i); }
        public void onAdjustSelect(int i) { calls.add("adjust " + i); }
        public void onAdjustSeekBarMove(boolean z, int i) { }
        public void onAdjustSeekBarMoveEnd(boolean z, int i) { }
        public void onAdjustSeekBarMoveStart(boolean z, int i) { }
        public void onFilterSeekBarMove(boolean z, int i) { }
        /**
         * Logs the filter position and the final progress, so dragging to the far end after
         * picking filter 2 gives "strength 2 " followed by the bar's maximum.
         */
        public void onFilterSeekBarMoveEnd(int i, boolean z, int i2) { calls.add("strength " + i + " " + i2); }
        public void onFilterSeekBarMoveStart(boolean z, int i) { }
        public void onFilterSelect(int i, int i2) { calls.add("filter " + i); }
        public void onAdjustResetClicked() { }
        public void onFilterResetClicked(int i, int i2) { }
        public void onFilterAdjustClose() { calls.add("close"); }
    }

    private static void idle() {
        // Runs every queued main-looper task so that UI work posted by the panel finishes before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        // The touch lands at half the view's height, with both event times set to now and no meta
        // state, and x comes from the caller.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Polls at most 250 times, sleeping 20 ms each time, which is about five seconds, until the
     * adapter holds more than position items. It scrolls first because a row off screen has no
     * view holder to click. If the data never arrives, the click line fails.
     */
    private static void pick(RecyclerView list, int position) throws InterruptedException {
        // the list data is read on a worker thread and handed over through the main looper
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() <= position); i++) {
            Thread.sleep(20);
            idle();
        }
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A filter picked shows its strength bar; the strength dragged reaches the host with the filter; a premium filter routes close to the paywall. */
    @Test
    public void filterStrengthReachesHostAndPremiumFilterNeedsPaywall() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FilterAdjustFragment panel = new FilterAdjustFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        View root = panel.requireView();
        RecyclerView filters = root.findViewById(R.id.rvFilters);

        pick(filters, 2);
        assertTrue(host.calls.contains("filter 2"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.filterSeekBarLayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rlPremium).getVisibility());

        CustomSeekBar strength = root.findViewById(R.id.filterSeekbar);
        // Pressing at the centre, moving to the right edge and releasing there is expected to
        // leave the bar at its maximum progress.
        touch(strength, MotionEvent.ACTION_DOWN, strength.getWidth() / 2f);
        touch(strength, MotionEvent.ACTION_MOVE, strength.getWidth());
        touch(strength, MotionEvent.ACTION_UP, strength.getWidth());
        // Passing the log as the message shows what was recorded if the check fails.
        assertTrue(host.calls.toString(), host.calls.contains("strength 2 " + strength.getMaxProgress()));

        // Filter 8 is expected to be premium, which is why the premium banner shows.
        pick(filters, 8);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlPremium).getVisibility());
        root.findViewById(R.id.filter_adjust_close).performClick();
        // getNextStartedActivity takes the intent the host started, so the close tap must have
        // opened billing instead of reporting close to the host.
        assertEquals(BillingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(host.calls.contains("close"));
    }
}
