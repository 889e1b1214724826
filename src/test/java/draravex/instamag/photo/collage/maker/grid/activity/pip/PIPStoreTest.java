/*
 * Drives the PIP screen's frame store against a local StoreServer that serves the sample content
 * under stubs/storeserver/content. Before each test the server is started, its address goes into
 * the store.url system property, and ApiStoreClient's retrofitSky static is reset. After each test
 * those steps are reversed and the store databases are closed. The one test follows a download end
 * to end: it copies a served frame in so the PIP screen can open, and builds each screen from the
 * intent the one before it started, since Robolectric builds none by itself. It then hands the
 * store's result back to the PIP screen and checks that the new frame is listed.
 */
package draravex.instamag.photo.collage.maker.grid.activity.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.shop.LocalStoreServerTest;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.DownloadActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** The PIP screen's frame store, against the local store server and its sample PIP frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is started in startServer and stopped in stopServer, so no test shares one.
     */
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the real address is read back through url(), so nothing below
        // hard-codes a port.
        server = StoreServer.start(0, new File("stubs/storeserver/content"));
        // Set before any screen is built. stopServer clears it again.
        System.setProperty("store.url", server.url());
        // The same reset runs in stopServer too, so the named static is reset on both sides of
        // every test.
        LocalStoreServerTest.resetStatic(ApiStoreClient.class, "retrofitSky");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("store.url");
        LocalStoreServerTest.resetStatic(ApiStoreClient.class, "retrofitSky");
        // Robolectric gives every test a new application, so the databases are closed along with
        // it.
        StoreDatabases.close();
    }

    @Test
    public void theStoreButtonOpensThePipFramesPageWhoseDownloadTheScreenListsOnReturn() throws Exception {
        // One frame already downloaded, as the screen needs one to open.
        copy("Classic/Oval/files", new File(app.getFilesDir(), Constants.TEMPLATE + "/Classic/Oval"));
        // open() waits only until the list has an adapter. The single item counted is the Oval
        // frame copied in on the line above.
        PIPActivity pip = open();
        assertEquals(1, ((RecyclerView) pip.findViewById(R.id.rvEffect)).getAdapter().getItemCount());

        // A first visit: the page fetches the store document, with nothing in the app's cache.
        pip.findViewById(R.id.llDownloadMore).performClick();
        // The click started the store for a result. This intent is kept because receiveResult at
        // the end must be given the same intent to match that request.
        Intent storeIntent = shadowOf(pip).getNextStartedActivityForResult().intent;
        assertEquals(CategoryShopActivity.class.getName(), storeIntent.getComponent().getClassName());
        // The "type" extra names the same Constants.TEMPLATE folder under the files directory that
        // the downloaded frame lands in.
        assertEquals(Constants.TEMPLATE, storeIntent.getStringExtra("type"));
        CategoryShopActivity store = Robolectric.buildActivity(CategoryShopActivity.class, storeIntent).setup().get();
        // A one-element array lets the lambda hand the found view out of waitFor.
        View[] square = new View[1];
        waitFor(() -> (square[0] = LocalStoreServerTest.itemTitled(store, "Square")) != null);
        // The page's own "Nothing found" and its Close button are gone from under the list.
        assertFalse(store.findViewById(R.id.btnClose).isShown());
        square[0].performClick();
        // The item opens its detail page with a plain start, not for a result.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), detail.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, detail).setup().get();
        download.findViewById(R.id.cvNonPremiumFullView).performClick();
        // The Square frame is expected under the Classic folder, beside the Oval copied in at the
        // start.
        File frame = new File(app.getFilesDir(), Constants.TEMPLATE + "/Classic/Square/frame.png");
        // Both conditions are needed: the file can appear before the download page has finished.
        waitFor(() -> frame.exists() && download.isFinishing());
        assertTrue(new File(frame.getParentFile(), "shape.png").exists());

        // Back from the store, the screen lists the downloaded frame beside the first.
        shadowOf(pip).receiveResult(storeIntent, Activity.RESULT_CANCELED, null);
        // The count goes from 1 to 2 only once the screen has reloaded its list after the result.
        waitFor(() -> ((RecyclerView) pip.findViewById(R.id.rvEffect)).getAdapter().getItemCount() == 2);
    }

    /**
     * Writes a 300×200 all-blue PNG to the cache and passes its path in the KEY_DATA_RESULT list
     * with LAUNCH_DEFAULT. It then builds the PIP screen on a device reporting OpenGL ES 2.0, and
     * waits for the frame list's adapter.
     */
    private PIPActivity open() throws Exception {
        File photo = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        Intent intent = new Intent(app, PIPActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", paths)
                .putExtra(Constants.EXTRA_SOURCE, Constants.LAUNCH_DEFAULT);
        ActivityController<PIPActivity> controller = Robolectric.buildActivity(PIPActivity.class, intent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // Must come before setup(), which runs onCreate, or the screen would see no GL ES 2.0
        // support.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        PIPActivity pip = controller.setup().get();
        waitFor(() -> ((RecyclerView) pip.findViewById(R.id.rvEffect)).getAdapter() != null);
        return pip;
    }

    private static void copy(String served, File to) throws Exception {
        to.mkdirs();
        // listFiles gives null if the served folder is missing, so a wrong path fails here with a
        // NullPointerException.
        for (File file : new File("stubs/storeserver/content/" + Constants.TEMPLATE + "/" + served).listFiles()) {
            // Files.copy without options fails if the target already exists, so this copies into a
            // folder that has none of these files yet.
            java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath());
        }
    }

    /** Runs the main looper while the server and the app's workers answer. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A real-time deadline of 20 s, because the server and the app's workers run on their own
        // threads.
        long end = System.currentTimeMillis() + 20_000;
        boolean met;
        // The condition is checked before the deadline, so a condition already true returns at
        // once without sleeping.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each round lets other threads run for 20 ms of real time, then moves the main
            // looper's clock on by 500 ms so delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // met keeps the last result, so a condition that turns true on the final round still
        // passes.
        assertTrue("timed out", met);
    }
}
