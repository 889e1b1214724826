/*
 * Drives DownloadActivity under Robolectric for one free font item. The test builds the launch
 * intent with the item, its resource type and the launching activity's name, then clicks the
 * non-premium button. It pumps the main looper until the activity finishes, and finally checks
 * both the unpacked font folder and the result the activity returns.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * A font item opened from a text panel's store: "Use" downloads its bundled ZIP, unpacks it
     * into Font/<category>/<title> and hands category and title back to the panel.
     */
    @Test
    public void bundledFontIsUnpackedWhereTheTextPanelsReadItAndHandedBack() {
        // The item is free and its ZIP is a file inside the app's assets; its category and title
        // become the folder path checked after the download.
        SubCategoryData font = new SubCategoryData();
        font.setTitle("Serif");
        font.setCategoryName("Simple");
        font.setIsPremium("no");
        font.setStickersImage("file:///android_asset/Font/serif.zip");
        // The three extras are the item itself, its resource type and the class name of the
        // activity the screen was opened from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("selectedModel", font)
                .putExtra("type", "Font")
                .putExtra("activityName", CategoryShopActivity.class.getName());
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        DownloadActivity activity = controller.get();

        activity.findViewById(R.id.cvNonPremiumFullView).performClick();
        // The click starts the work. The loop runs queued main-looper tasks and yields so
        // background work can move on, and it stops once the activity finishes or ten seconds
        // pass.
        long end = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        // File.listFiles returns null for a missing folder, so a failed unpack surfaces here as a
        // NullPointerException rather than a failed assertion.
        File[] files = new File(activity.getFilesDir(), "Font/Simple/Serif").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".ttf"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the category under the key "Font" and the title under "tittle",
        // spelled exactly as the code under test writes them.
        assertEquals("Simple", shadowOf(activity).getResultIntent().getStringExtra("Font"));
        assertEquals("Serif", shadowOf(activity).getResultIntent().getStringExtra("tittle"));
    }
}
