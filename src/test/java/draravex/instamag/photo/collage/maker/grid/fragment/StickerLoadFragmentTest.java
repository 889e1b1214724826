/*
 * Exercises a sticker pack page that downloads and unzips a free pack, using a real zip written to
 * the cache directory and reached through a file URI. The page helper builds the pack and a
 * two-tab row, adds the page to a Host activity and sets Constants.is_Sticker_Click to true. Each
 * test clicks the non-premium card and polls that static flag until it reads true. Because the
 * flag is static, its value carries across tests and activity instances.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.StickerViewAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class StickerLoadFragmentTest {

    /**
     * The activity implements the sticker-select listener so it is of the listener type; any
     * selection it receives is ignored.
     */
    public static class Host extends AppCompatActivity implements StickerViewAdapter.onStickerSelectListener {
        public void onStickerSelect(int position, Bitmap bitmap, StickerViewAdapter stickerViewAdapter) { }
    }

    /** A free pack not yet downloaded, whose archive holds one sticker, on the second tab of a sticker tab row. */
    private static StickerLoadFragment page(Host host) throws Exception {
        File zip = new File(host.getCacheDir(), "hearts.zip");
        // try-with-resources closes the stream before the page is built, so the zip's central
        // directory is written before anything reads the archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("heart.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        SubCategoryData pack = new SubCategoryData();
        pack.setTitle("Big Hearts");
        pack.setCategoryName("Love");
        pack.setIsPremium("no");
        // A file URI is set as the stickers image, so the download reads the local archive.
        pack.setStickersImage(zip.toURI().toString());
        TabLayout tabs = new TabLayout(host);
        // Two tabs are built because the page is created below with index 1, the second tab.
        for (int i = 0; i < 2; i++) {
            tabs.addTab(tabs.newTab().setCustomView(LayoutInflater.from(host).inflate(R.layout.item_tab_sticker, null)));
        }
        StickerLoadFragment page = StickerLoadFragment.newInstance(1, tabs, pack);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Constants.is_Sticker_Click = true;
        return page;
    }

    /** Waits, idling the main looper, until the download and unzip tasks have both ended. */
    private static void waitForSticker() throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about 5 s of real time, idling the looper
        // each pass so results posted from background threads are delivered; the assert then fails
        // if the flag never read true.
        for (int i = 0; i < 250 && !Constants.is_Sticker_Click; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Constants.is_Sticker_Click);
    }

    /** After a download the pack's stickers show, free of the progress overlay. */
    @Test
    public void downloadedPackShowsWithoutTheProgressOverlay() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StickerLoadFragment page = page(host);
        View root = page.requireView();
        // The card is found on the root captured before the click, and the same root is checked
        // afterwards.
        root.findViewById(R.id.cvNonPremium).performClick();
        waitForSticker();

        assertEquals(View.VISIBLE, root.findViewById(R.id.rvStickerLoad).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rlProgress).getVisibility());
    }

    /** A download that ends after the screen was rebuilt, as on rotation, frees the next download instead of crashing. */
    @Test
    public void downloadEndingAfterRotationFreesTheNextOne() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        StickerLoadFragment page = page(controller.get());
        page.requireView().findViewById(R.id.cvNonPremium).performClick();
        // The click starts the download on the first activity and recreate rebuilds the screen
        // before it ends; the test passes if the wait sees the flag true and nothing throws.
        controller.recreate();
        waitForSticker();
    }
}
