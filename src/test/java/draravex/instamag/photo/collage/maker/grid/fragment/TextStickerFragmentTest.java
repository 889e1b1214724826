/*
 * Checks the text styling panel, added straight into the activity's content view and reached
 * through its package-visible binding field. One test taps tools in the tool list and checks which
 * panel layouts become visible or gone; the other taps the right-align icon and drives the opacity
 * slider on a plain AppCompatActivity that implements no callback interface.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draravex.instamag.photo.collage.maker.grid.databinding.FragmentTextStickerBinding;

@RunWith(RobolectricTestRunner.class)
public class TextStickerFragmentTest {

    /**
     * Scrolls first because only bound rows have view holders; for an off-screen row
     * findViewHolderForAdapterPosition returns null and the click would throw. The idles let the
     * layout pass and the click's effects finish.
     */
    private static void tool(FragmentTextStickerBinding binding, int position) {
        binding.textToolRcv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        binding.textToolRcv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each text tool opens its own panel and closes the others; the colour panel opens on its text tab and switches between its four. */
    @Test
    public void toolsOpenOnePanelAtATime() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextStickerFragment panel = new TextStickerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTextStickerBinding b = panel.binding;

        // Index 3 opens the colour panel, 5 the adjust panel and 7 the neon panel, as the asserts
        // after each call show.
        tool(b, 3);
        assertEquals(View.VISIBLE, b.colorRl.getVisibility());
        assertEquals(View.VISIBLE, b.textColorLL.getVisibility());
        assertEquals(View.GONE, b.bgColorLL.getVisibility());
        // No idle follows this click, so the switch between colour tabs must happen synchronously
        // in the click handler.
        b.shadow.performClick();
        assertEquals(View.GONE, b.textColorLL.getVisibility());
        assertEquals(View.VISIBLE, b.shadowColorLL.getVisibility());

        tool(b, 5);
        assertEquals(View.VISIBLE, b.adjustRL.getVisibility());
        assertEquals(View.GONE, b.colorRl.getVisibility());
        tool(b, 7);
        assertEquals(View.VISIBLE, b.neonRL.getVisibility());
        assertEquals(View.GONE, b.adjustRL.getVisibility());
    }

    /** With a host that takes no text callbacks, the alignment icons and sliders still work. */
    @Test
    public void alignmentAndSlidersWorkWithoutAHostListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextStickerFragment panel = new TextStickerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        panel.binding.ivAlignRight.performClick();
        assertTrue(panel.isAlignRight);
        panel.binding.seekbarOpacity.setProgress(40);
        // setProgress called from code reports fromUser as false, so onProgressChanged is also
        // called directly with true, as a drag would; the label then reads 40.
        panel.onProgressChanged(panel.binding.seekbarOpacity, 40, true);
        assertEquals("40", panel.binding.seekbarOpacityTxt.getText().toString());
    }
}
