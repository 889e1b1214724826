/*
 * Tests that tapping the Border tab replaces the ratio list with the border panel. It also checks
 * that the border panel's colour taps and the save button reach the host through this panel. The
 * host logs each call as a string so the whole log can be compared exactly.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;

@RunWith(RobolectricTestRunner.class)
public class Ratio_Border_FragmentTest {

    public static class Host extends AppCompatActivity implements Ratio_Border_Fragment.onRatioBorderOperationListener {
        final List<String> calls = new ArrayList<>();
        public void onRationBorderDoneClicked(boolean click) { calls.add("done"); }
        public void onRatioSelect(int position, RatioModel ratioModel) { calls.add("ratio " + ratioModel.getRatioType()); }
        /**
         * Logs all three values the border callback receives, in the order it receives them.
         */
        public void onBorderSeekBarMove(boolean fromColour, int width, int colour) { calls.add("border " + fromColour + " " + width + " " + colour); }
    }

    /** The Border tab shows the border panel in place of the ratios, and its colour taps reach the editor through this panel. */
    @Test
    public void borderTabForwardsTheBorderPanelToTheEditor() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Ratio_Border_Fragment panel = new Ratio_Border_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = panel.requireView();

        root.findViewById(R.id.border).performClick();
        // Lets the tab switch and the border panel's list lay out before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.ratioRecyclerView).getVisibility());
        View borderPanel = root.findViewById(R.id.flBorder);
        assertEquals(View.VISIBLE, borderPanel.getVisibility());
        ((RecyclerView) borderPanel.findViewById(R.id.borderRecyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // An exact match shows that the tab tap sent nothing to the host, and that colour row 2
        // reports true, a width of 0 and the value 2.
        assertEquals(List.of("border true 0 2"), host.calls);

        root.findViewById(R.id.imgSave).performClick();
        // Index 1, because the colour call is already at index 0.
        assertEquals("done", host.calls.get(1));
    }
}
