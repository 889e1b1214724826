/*
 * Hosts DoodleFragment in an activity that turns each listener call into a string, then drives the
 * colour list, brush list, tabs and eraser buttons and compares the recorded calls in order. The
 * first test follows a colour and brush pick, the switch to the Erase tab and back; the second
 * checks the eraser's lower bound. host.calls is cleared between steps so each assertion sees only
 * that step's calls.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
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
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

@RunWith(RobolectricTestRunner.class)
public class DoodleFragmentTest {

    /**
     * onDoodleSizeSeekBarMove and onTextModeDone record nothing, so brush size moves never appear
     * in calls.
     */
    public static class Host extends AppCompatActivity implements DoodleFragment.onDoodleOperationListener {
        final List<String> calls = new ArrayList<>();
        public void onColorSelect(int color, int pos) { calls.add("colour " + pos); }
        public void onLineSelect(int color, int size) { calls.add("line " + color + " " + size); }
        public void onDashSelect(int color, int size) { calls.add("dash " + color + " " + size); }
        public void onNeonSelect(int color, int size) { calls.add("neon " + color + " " + size); }
        public void onEraseSelect() { calls.add("erase"); }
        public void onPatternSelect(Drawable drawable) { calls.add("pattern"); }
        public void onMagicSelect(boolean isEmoji, DrawBitmapModel drawBitmapModel, int size) { calls.add("magic"); }
        public void onTextSelect(int size, int textColor, int bgColor, int borderColor, Typeface typeface) { calls.add("text"); }
        public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) { }
        public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) { calls.add("eraser " + progress); }
        public void onTextModeDone(DoodleTextStyleModel textStyleModel, String text) { }
    }

    /**
     * Runs queued main-looper tasks, used after fragment commits and tab switches.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Colour and brush taps reach the host; each tab re-arms its tool, Erase with its own size bar stepped by the buttons. */
    @Test
    public void brushAndEraseToolsReachHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DoodleFragment panel = new DoodleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        View root = panel.requireView();

        ((RecyclerView) root.findViewById(R.id.rvColorBrush)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // Read back from the adapter rather than hard-coded, so the test holds for whatever colour
        // sits at position 3.
        int colour = panel.colorBrushAdapter.getSelectedColor();
        ((RecyclerView) root.findViewById(R.id.rvBrush)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Brush position 1 reports a dash with the picked colour and size 40.
        assertEquals(List.of("colour 3", "dash " + colour + " 40"), host.calls);

        host.calls.clear();
        // Tab 3 is Erase: it reports erase once and swaps the brush size bar for the erase layout.
        panel.doodleTab.selectTab(panel.doodleTab.getTabAt(3));
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llEraseLayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llBrushSize).getVisibility());
        // The plus button raises the eraser bar and reports its new progress, 42.
        root.findViewById(R.id.ivAdd).performClick();
        assertEquals(List.of("erase", "eraser 42"), host.calls);

        host.calls.clear();
        panel.doodleTab.selectTab(panel.doodleTab.getTabAt(0));
        idle();
        // Returning to tab 0 reports the last brush again with the same colour and size, and no
        // colour call.
        assertEquals(List.of("dash " + colour + " 40"), host.calls);
        assertEquals(View.GONE, root.findViewById(R.id.llEraseLayout).getVisibility());
    }

    /** The eraser's minus button stops at the bar's minimum of 1, never at 0. */
    @Test
    public void eraserStepsDownNoFurtherThanItsMinimum() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DoodleFragment panel = new DoodleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();

        // Clearing after setProgress keeps any report from that call out of the assertion.
        panel.eraseSize.setProgress(2);
        host.calls.clear();
        panel.requireView().findViewById(R.id.ivRemove).performClick();
        // One press from 2 reports 1 and nothing else.
        assertEquals(List.of("eraser 1"), host.calls);
    }
}
