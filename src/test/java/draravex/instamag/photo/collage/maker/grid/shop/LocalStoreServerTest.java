/*
 * Runs the app's store screens against a local StoreServer that serves files from
 * stubs/storeserver/content. Before each test the server starts, store.url and apps.url are set to
 * its address, and the cached Retrofit fields are cleared; after each test these steps are undone
 * and the store database is closed. The tests walk home to shop to download to editor, check that
 * a failed download leaves nothing behind, check the more-apps row, and check a second collage tap
 * made during a download. Network and worker tasks run on other threads, so waitFor alternates
 * short sleeps with main-looper time until a condition holds.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilezo.imageselector.MediaSelectionActivity;
import com.brilezo.imageselector.model.LocalMedia;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.ViewPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.shop.activity.DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.fragment.SubCategoryFragment;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.net.ApiStoreClient;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** The app pointed (store.url, apps.url) at the local store server, started here on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalStoreServerTest {
    /**
     * A fresh server is started for each test in startServer and stopped in stopServer.
     */
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and server.url() then reports the address actually bound.
        server = StoreServer.start(0, new File("stubs/storeserver/content"));
        System.setProperty("store.url", server.url());
        System.setProperty("apps.url", server.url());
        // Setting these static fields to null leaves no client built for an earlier address in
        // them when the app next reaches the store.
        resetStatic(ApiStoreClient.class, "retrofitSky");
        resetStatic(com.brilezo.lib.utils.ApiClient.class, "retrofit");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("store.url");
        System.clearProperty("apps.url");
        resetStatic(ApiStoreClient.class, "retrofitSky");
        resetStatic(com.brilezo.lib.utils.ApiClient.class, "retrofit");
        // Closes the shared store database so the next test does not read the document cached
        // here.
        StoreDatabases.close();
    }

    @Test
    public void homeToShopToDownloadToTheEditorShowingTheServedStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both media read permissions are granted up front, so the flow runs as on a device where
        // photo access was allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drains every intent queued while home started, so next(ShopActivity) below sees only
        // what the shop tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens home opens by itself (the daily paywall)
        }
        home.findViewById(R.id.ivShop).performClick();
        // next waits for the shop intent and asserts its class before the screen is built from it.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, next(ShopActivity.class)).setup().get();

        // The first visit fetches the store document and the Sticker page lists the served items.
        View[] hearts = new View[1];
        // The one-element array carries the found row out of the lambda, and itemTitled returns
        // null until the fetched page shows a Hearts row.
        waitFor(() -> (hearts[0] = itemTitled(shop, "Hearts")) != null);
        hearts[0].performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), detail.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, detail).setup().get();

        // The free-item button starts the download, which counts as done once the
        // Sticker/Love/Hearts folder exists and the progress overlay is gone again.
        download.findViewById(R.id.cvNonPremiumFullView).performClick();
        File folder = new File(app.getFilesDir(), "Sticker/Love/Hearts");
        waitFor(() -> folder.exists() && download.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        // The served Hearts pack holds two files, the same count the editor's sticker list is
        // checked against later.
        assertEquals(2, folder.listFiles().length);

        // "Use" now picks a photo and opens the editor on the downloaded stickers.
        download.findViewById(R.id.cvNonPremiumFullView).performClick();
        // A second tap on the same button, now that the pack is on disk, starts the photo picker
        // for a result.
        idle();
        Intent picker = shadowOf(download).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectionActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        String photo = photo(app);
        chosen.add(new LocalMedia(1, photo, photo, "image/png", 300, 200, 1));
        // Feeds back the picker's result as if one 300x200 photo was chosen; the LocalMedia sizes
        // match the PNG written by photo().
        shadowOf(download).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        Intent editorIntent = next(EditorActivity.class);
        // The editor is opened with the downloaded pack's title under the Sticker extra.
        assertEquals("Hearts", editorIntent.getStringExtra("Sticker"));

        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, editorIntent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // As in the stitch screen tests, the GL ES version is set before setup(), so the editor
        // starts on a device that reports it.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        EditorActivity editor = controller.setup().get();
        ViewPager stickerPages = editor.findViewById(R.id.stickerViewPager);
        // Waits until the sticker pager has an adapter and has moved past page 0, to the page
        // checked below.
        waitFor(() -> stickerPages.getAdapter() != null && stickerPages.getCurrentItem() > 0);
        Fragment page = ((ViewPagerAdapter) stickerPages.getAdapter()).fragmentList.get(stickerPages.getCurrentItem());
        RecyclerView stickers = page.requireView().findViewById(R.id.rvStickerLoad);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // Two items, one for each file unpacked into the Hearts folder.
        assertEquals(2, stickers.getAdapter().getItemCount());
    }

    @Test
    public void aZipTheServerDoesNotHaveEndsInDownloadFailedAndLeavesNoFolder() throws Exception {
        // A hand-built free item whose zip URL points at a file the server does not have.
        SubCategoryData item = new SubCategoryData();
        item.setTitle("Gone");
        item.setCategoryName("Love");
        item.setIsPremium("no");
        item.setStickersImage(server.url() + "zip/Sticker/Love/Gone.zip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("selectedModel", item)
                .putExtra("type", "Sticker")
                .putExtra("activityName", ShopActivity.class.getName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();

        download.findViewById(R.id.cvNonPremiumFullView).performClick();
        // The toast is the first sign that the failed download has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(download.getString(R.string.strDownloadFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, download.findViewById(R.id.rlProgress).getVisibility());
        // After the failure, neither the target folder nor a Sticker_Data.zip file is left in the
        // files dir.
        assertFalse(new File(download.getFilesDir(), "Sticker/Love/Gone").exists());
        assertFalse(new File(download.getFilesDir(), "Sticker_Data.zip").exists());
    }

    /** Home's "more apps" row inflates com.brilezo.lib's row for each app the service lists. */
    @Test
    public void homeOpensWithMoreAppsData() throws Exception {
        // For this test the server returns one app whose icon is a file the server itself serves.
        server.apps = "[{\"appId\":\"7\",\"appName\":\"Other App\",\"appUrl\":\"https://apps.example/other\","
                + "\"icon\":\"" + server.url() + "files/Sticker/Love/Hearts/icon.png\"}]";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView moreApps = home.findViewById(R.id.moreAppRecycler);
        waitFor(() -> moreApps.getAdapter() != null);
        // The list is measured and laid out by hand, 1080 wide and up to 400 high, so the
        // RecyclerView creates and binds its rows before getChildCount is read.
        moreApps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        moreApps.layout(0, 0, 1080, 400);

        assertEquals(1, moreApps.getChildCount());
        assertEquals("Other App", ((TextView) moreApps.getChildAt(0).findViewById(com.brilezo.lib.R$id.name)).getText().toString());
        // The tap starts an activity whose data string is the listed appUrl.
        moreApps.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://apps.example/other", open.getDataString());
    }

    @Test
    public void aSecondHomeCollageTappedWhileTheFirstDownloadsWaitsForIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView collages = home.findViewById(R.id.rvCollage);
        // The bundled layouts install at the first start; the first two are taken away again to be downloaded.
        File first = new File(home.getFilesDir(), "Collage/2Grid/SideBySide");
        File second = new File(home.getFilesDir(), "Collage/3Grid/ThreeColumns");
        // Setup counts as done once the adapter exists, the FourSquares folder is installed and no
        // Collage_Data.zip remains in the files dir.
        waitFor(() -> collages.getAdapter() != null && new File(home.getFilesDir(), "Collage/4Grid/FourSquares").exists()
                && !new File(home.getFilesDir(), "Collage_Data.zip").exists());
        // Deletes the files and then the empty folders of the first two layouts, since File.delete
        // removes only empty directories.
        for (File folder : new File[]{first, second}) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
        // Rebinds the rows so they reflect the missing folders before the layout pass creates
        // them.
        collages.getAdapter().notifyDataSetChanged();
        collages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        collages.layout(0, 0, 1080, 400);

        // Row 0 starts a download, and row 1, tapped while that download runs, only gets the
        // please-wait toast.
        collages.getChildAt(0).findViewById(R.id.rlParent).performClick();
        collages.getChildAt(1).findViewById(R.id.rlParent).performClick();
        assertEquals(home.getString(R.string.strPleaseWait), ShadowToast.getTextOfLatestToast());
        // Constants.is_Home_Click turning true is taken as the end of the first download; after
        // it, the second layout must still be absent.
        waitFor(() -> Constants.is_Home_Click);
        assertTrue(first.exists());
        assertFalse(second.exists());
    }

    /** The laid-out row of a store page (the whole store's or one type's) whose title reads the given text. */
    public static View itemTitled(FragmentActivity shop, String title) {
        // Looks at every SubCategoryFragment that has a view, whether its page shows the whole
        // store or one type.
        for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SubCategoryFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.rvSubCategory);
                // Lays the list out at 1080x1920 so its rows exist; a list not yet filled has no
                // rows, so the method returns null and waitFor keeps polling.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = list.getChildAt(i).findViewById(R.id.tvTittle);
                    // contentEquals compares the title with the TextView's CharSequence text by
                    // content.
                    if (text != null && title.contentEquals(text.getText())) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    private static Intent next(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Loops until a started activity is queued, and getNextStartedActivity removes it, so each
        // call consumes one intent.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String photo(Context context) throws Exception {
        // A 300x200 blue PNG written to the cache dir is the photo handed back from the picker.
        File file = new File(context.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Nulls a static field by reflection; the field must be declared on that exact class, or
     * getDeclaredField throws.
     */
    public static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        // Advances the main looper by 500 ms of simulated time, running whatever falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper while the server and the app's workers answer. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 s of real time, each round sleeping 20 ms so other threads can work and then
        // idling the main looper; the last check's result is asserted, so a timeout fails the
        // test.
        long end = System.currentTimeMillis() + 20_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", met);
    }
}
