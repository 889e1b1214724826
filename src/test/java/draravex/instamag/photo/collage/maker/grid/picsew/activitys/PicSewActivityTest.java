/*
 * Drives the photo-stitch screen end to end under Robolectric. Two solid 400x300 PNGs are written
 * to the app's files dir and their paths go in the launch intent, and each test waits until the
 * vertical strip holds both pictures. One test saves that vertical strip and checks that the share
 * screen receives a non-empty file. The other switches to the side-by-side layout, checks that
 * each picture keeps its 4:3 shape and that the row scrolls, then checks the saved size. Photos
 * load and the picture is saved off the main thread, so every step polls with runUntil while
 * advancing the main looper.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PicSewActivityTest {

    /**
     * Writes a solid-colour 400x300 PNG, a 4:3 picture, into the app's files dir and returns its
     * absolute path; the 4:3 and 1440-wide checks below rely on this size.
     */
    private static String photo(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs the main looper until done; the photos load and the picture is saved on other threads.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of a 50 ms real sleep plus one simulated second on the main
        // looper, so about 15 s of real time; on timeout it simply returns and the caller's
        // asserts report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private PicSewActivity openWithTwoPhotos() throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("a.png", Color.RED));
        picked.add(photo("b.png", Color.BLUE));
        // The picked paths travel under KEY_DATA_RESULT, with From set to Main, in the intent the
        // screen is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicSewActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", picked).putExtra("From", "Main");
        ActivityController<PicSewActivity> controller = Robolectric.buildActivity(PicSewActivity.class, intent);
        // The filters need OpenGL ES 2, which a phone has.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // Set on the activity's own ActivityManager shadow before setup(), so the device already
        // reports this GL ES version when the activity is created.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        PicSewActivity activity = controller.setup().get();
        // Opening is complete only once both pictures sit in the vertical strip, and every test
        // starts from that state.
        runUntil(() -> ((ViewGroup) activity.findViewById(R.id.parentVertical)).getChildCount() == 2);
        return activity;
    }

    @Test
    public void twoPickedPhotosAreStitchedAndTheSavedStripGoesToTheShareScreen() throws Exception {
        PicSewActivity activity = openWithTwoPhotos();

        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.parentVertical)).getChildCount());

        // The bottom strip shows its tools.
        assertTrue(((RecyclerView) activity.findViewById(R.id.picSewBottomToolBar)).getChildCount() > 0);

        // The click alone does not finish saving, because the picture is saved on another thread
        // before the share screen starts, so the test waits for the next started activity.
        activity.findViewById(R.id.saveTxtBtn).performClick();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Unlike the peek used while waiting, getNextStartedActivity also takes the intent off the
        // queue.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("pic_sew", share.getStringExtra("From"));
        // store_path names the saved file, and a length above 0 shows that something was written
        // to it.
        assertTrue(new File(share.getStringExtra("store_path")).length() > 0);
    }

    @Test
    public void theRotateToolLaysTheStripSideBySideAndItIsSavedSo() throws Exception {
        PicSewActivity activity = openWithTwoPhotos();

        // Selects the rotate tool directly, without tapping the tool strip; afterwards the
        // pictures must leave parentVertical and sit in parentHorizontal.
        activity.onToolSelected(0, ToolType.ROTATE);
        ViewGroup sideBySide = activity.findViewById(R.id.parentHorizontal);
        // The wait also requires a width above 0, not just two children, because the shape checks
        // below read laid-out sizes.
        runUntil(() -> sideBySide.getChildCount() == 2 && sideBySide.getWidth() > 0);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.parentVertical)).getChildCount());
        // Each 4:3 photo keeps its shape at the strip's height, and the strip, wider than the screen, scrolls.
        for (int i = 0; i < 2; i++) {
            View image = ((StitchView) sideBySide.getChildAt(i)).getImageView();
            // A 400x300 photo gives 1.333, and the 0.02 tolerance absorbs rounding of the scaled
            // pixel sizes.
            assertEquals(4 / 3.0, image.getWidth() / (double) image.getHeight(), 0.02);
        }
        // The row only scrolls because it is wider than the HorizontalScrollView that holds it.
        assertTrue(sideBySide.getWidth() > activity.findViewById(R.id.horizontalScrollView).getWidth());

        // A side-by-side strip is saved 1080 high.
        activity.findViewById(R.id.saveTxtBtn).performClick();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With inJustDecodeBounds, only the saved PNG's width and height are read, without
        // decoding its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.getStringExtra("store_path"), bounds);
        assertEquals(1080, bounds.outHeight);
        // Each 4:3 picture at 1080 high is 1440 wide, so two make 2880; the delta 2 * 1440 / 50
        // uses integer math and comes to 57 pixels.
        assertEquals(2 * 1440, bounds.outWidth, 2 * 1440 / 50);
    }
}
