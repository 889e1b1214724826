/*
 * Exercises the glitch effect panel in a host that logs picks, strength moves and ends, and close
 * as strings. Effect 3 is picked and its strength bar dragged, then the back arrow closes
 * normally. After premium effect 17 is picked, the same back arrow opens billing instead of
 * reporting close. The pick helper polls because the effect list loads off the main thread.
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
public class GlitchFragmentTest {

    public static class Host extends AppCompatActivity implements GlitchFragment.GlitchOperationListener {
        final List<String> calls = new ArrayList<>();
        public void onGlitchSelect(int position) { calls.add("glitch " + position); }
        /**
         * Start events are not logged, because no check needs them.
         */
        public void onGlitchSeekBarMoveStart(boolean tracking, int progress) { }
        public void onGlitchSeekBarMove(boolean tracking, int progress) { calls.add("move " + progress); }
        public void onGlitchSeekBarMoveEnd(boolean tracking, int progress) { calls.add("end " + progress); }
        public void onGlitchClose() { calls.add("close"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Waits at most 250 rounds of 20 ms, about five seconds, for the adapter to hold more than
     * position items, then scrolls so the row has a holder before clicking it.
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

    /** The effect picked and the strength dragged reach the host; a premium effect sends back to the paywall. */
    @Test
    public void effectAndStrengthReachHostAndPremiumEffectNeedsPaywall() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GlitchFragment panel = new GlitchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        View root = panel.requireView();
        RecyclerView effects = root.findViewById(R.id.glitchRecyclerView);

        pick(effects, 3);
        assertTrue(host.calls.contains("glitch 3"));
        CustomSeekBar strength = root.findViewById(R.id.glitchSeekbar1);
        // Pressing at the centre, then moving to and releasing at the right edge, is expected to
        // end at the bar's maximum.
        touch(strength, MotionEvent.ACTION_DOWN, strength.getWidth() / 2f);
        touch(strength, MotionEvent.ACTION_MOVE, strength.getWidth());
        touch(strength, MotionEvent.ACTION_UP, strength.getWidth());
        // The end callback carries the final progress, so a drag to the edge reports the maximum.
        assertTrue(host.calls.toString(), host.calls.contains("end " + strength.getMaxProgress()));
        // The value label shows that same progress as plain digits.
        assertEquals(String.valueOf(strength.getMaxProgress()), ((android.widget.TextView) root.findViewById(R.id.glitchSeekBarValue)).getText().toString());

        root.findViewById(R.id.glitchBackArrow).performClick();
        // With a free effect chosen, the back arrow reports close to the host.
        assertTrue(host.calls.contains("close"));

        pick(effects, 17);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlPremium).getVisibility());
        // Cleared so that the close logged above cannot affect the check that close is not
        // reported this time.
        host.calls.clear();
        root.findViewById(R.id.glitchBackArrow).performClick();
        // With premium effect 17 chosen, the back arrow starts the billing screen instead.
        assertEquals(BillingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(host.calls.contains("close"));
    }
}
