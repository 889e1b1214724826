/*
 * Covers the watermark panel's logo grid and social tab against a Host activity that logs each
 * watermark callback as a string. A tap on the logo grid must reach the host; a value written to
 * the myPref preferences must appear as a social entry's name; and for a user with no
 * subscription, a tap on a social item must log nothing and show an unlock dialog instead.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkFragmentTest {

    public static class Host extends AppCompatActivity implements WaterMarkFragment.onWaterMarkClickListener {
        /**
         * Each entry pairs the callback kind with its position, so a logo tap at position 2 adds
         * logo 2; the list is compared whole, so any extra callback fails the asserts.
         */
        final List<String> calls = new ArrayList<>();
        public void onFotoLogoSelect(int position, WaterMark waterMark) { calls.add("logo " + position); }
        public void onNameLogoSelect(int position, AddTextProperties properties) { calls.add("name " + position); }
        public void onSocialLogoSelect(int position, WaterMark waterMark) { calls.add("social " + position); }
        public void onWaterMarkDone() { calls.add("done"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logo reaches the host; a social watermark stays locked for an unpaid user (the unlock dialog shows instead) and shows the name saved for it. */
    @Test
    public void logoReachesHostAndSocialNeedsUnlock() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WaterMarkFragment panel = new WaterMarkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        View root = panel.requireView();

        ((RecyclerView) root.findViewById(R.id.rvFotoGrid)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(List.of("logo 2"), host.calls);

        // commit stores the value synchronously, unlike apply; after an idle the entry at index 1
        // must show the name saved under social_1.
        host.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putString("social_1", "@me").commit();
        idle();
        assertEquals("@me", panel.getSocialList().get(1).getSocialName());

        ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.tbWaterMark)).getTabAt(2).select();
        idle();
        RecyclerView social = root.findViewById(R.id.rvSocial);
        assertEquals(View.VISIBLE, social.getVisibility());
        social.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The log is unchanged from before, so the social tap sent nothing to the host.
        assertEquals(List.of("logo 2"), host.calls);
        // getLatestDialog returns the most recently shown dialog; the watch-ads card identifies it
        // as the unlock dialog rather than some other one.
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        assertTrue(unlock.findViewById(R.id.cvWatchAds) != null);
    }
}
