/*
 * Checks that the ratio panel scales each ratio's resolution from the "photosize" preference and
 * sizes its Screen entry from the window's shape. Ratios are found by label, a tap must hand that
 * model to the host, and a second panel built after the preference changes must use the new size.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

@RunWith(RobolectricTestRunner.class)
public class RatioSetFragmentTest {

    public static class Host extends AppCompatActivity implements RatioSetFragment.onRatioOperationListener {
        RatioModel picked;
        public void onRationDoneClicked(boolean click) { }
        public void onRatioSelect(int position, RatioModel ratioModel) { picked = ratioModel; }
    }

    /**
     * Builds a ratio panel from these arguments, adds it to the host and lets its list lay out.
     */
    private static RatioSetFragment open(Host host) {
        RatioSetFragment panel = RatioSetFragment.newInstance(true, ToolType.RATIO, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static RatioModel byName(RatioSetFragment panel, String name) {
        // Finds the index for a label, then returns the model stored at that index.
        return panel.ratiolist.get(panel.getRatioModelPositionByLabel(panel.ratiolist, name));
    }

    /** The ratios come in the photo size setting's resolution; Screen takes the window's shape; a tap hands the ratio to the host. */
    @Test
    public void ratioListFollowsPhotoSizeAndWindow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RatioSetFragment panel = open(host);
        Rect window = host.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        // The expected height is worked out in integer arithmetic, multiplying before dividing.
        // For a 320 by 470 window, 470 * 4096 / 320 gives 6016.
        assertEquals(window.height() * 4096 / window.width(), byName(panel, "Screen").getHeightResolution());
        RatioModel square = byName(panel, "IG 1:1");
        // With no preference stored, the 1:1 entry has a height of 4096.
        assertEquals(4096, square.getHeightResolution());

        RecyclerView list = panel.requireView().findViewById(R.id.ratioRecyclerView);
        int position = panel.ratiolist.indexOf(square);
        // Scrolling binds the row, because a row off screen has no view holder to click.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(square, host.picked);

        // commit writes the value synchronously, so 1920 is stored before the next panel is
        // created.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("photosize", "1920").commit();
        // A new host and panel are built so that the list is created after the setting has
        // changed.
        RatioSetFragment smaller = open(Robolectric.buildActivity(Host.class).setup().get());
        assertEquals(1920, byName(smaller, "IG 1:1").getHeightResolution());
        // Screen follows the same rule at the new size, for example a 320 by 470 window gives 470
        // * 1920 / 320 = 2820.
        assertEquals(window.height() * 1920 / window.width(), byName(smaller, "Screen").getHeightResolution());
    }
}
