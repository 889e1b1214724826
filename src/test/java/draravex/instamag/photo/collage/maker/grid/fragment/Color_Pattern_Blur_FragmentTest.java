/*
 * Hosts Color_Pattern_Blur_Fragment with an empty pattern list in an activity that keeps each
 * colour and tool selection, then taps a flat colour, then a gradient, and switches to the Blur
 * tab. It checks that the two colour lists share one selection, the flat list losing its mark when
 * a gradient is chosen, and that the tab both reports its tool and swaps the visible panel.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;

@RunWith(RobolectricTestRunner.class)
public class Color_Pattern_Blur_FragmentTest {

    /**
     * Only colour and tool selections are kept; the listener methods the test does not check are
     * left empty.
     */
    public static class Host extends AppCompatActivity implements Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener {
        final List<SquareView> colours = new ArrayList<>();
        final List<Color_Pattern_Blur_Fragment.TOOLS> tools = new ArrayList<>();
        public void onColorSelect(SquareView squareView) { colours.add(squareView); }
        public void onBlurImageSelect(SquareView squareView, int blurMapAmount) { }
        public void onCPBDone() { }
        public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tool) { tools.add(tool); }
        public void onPatternResourceSelect(SubPattern subPattern, int position) { }
        public void onPatternResourceClose() { }
        public void onPatternCategorySelect() { }
        public void onStoreSelect() { }
    }

    private static void tap(RecyclerView list, int position) {
        // Idles after each click so work queued by the tap runs before the next assertion.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A flat colour and then a gradient reach the host, the gradient clearing the flat colour's mark; the Blur tab shows the blur tools. */
    @Test
    public void colourAndGradientAreExclusiveAndTabsSwitchTools() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // An empty list, so no pattern data is needed for the colour and blur checks.
        Color_Pattern_Blur_Fragment panel = Color_Pattern_Blur_Fragment.newInstance(new ArrayList<>());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = panel.requireView();
        RecyclerView flat = root.findViewById(R.id.rvFlatColor);
        RecyclerView gradient = root.findViewById(R.id.rvGradiantColor);

        tap(flat, 2);
        // isColor is true for a flat colour; the gradient pick below arrives with it false.
        assertTrue(host.colours.get(0).isColor);
        assertEquals(2, panel.flatColorAdapter.selectedSquareIndex);
        tap(gradient, 1);
        assertFalse(host.colours.get(1).isColor);
        // -1 means no flat colour is selected.
        assertEquals(-1, panel.flatColorAdapter.selectedSquareIndex);

        TabLayout tabs = root.findViewById(R.id.tbCPB);
        // Tab index 2 is Blur; the test expects this to be the only tool report, so tools holds
        // exactly BLUR.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Color_Pattern_Blur_Fragment.TOOLS.BLUR), host.tools);
        assertEquals(View.VISIBLE, root.findViewById(R.id.llBlur).getVisibility());
        // The colour panel hides while the blur panel shows.
        assertEquals(View.GONE, root.findViewById(R.id.llColor).getVisibility());
    }
}
