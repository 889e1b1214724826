/*
 * Robolectric tests, with native graphics, that open PhotoCollageActivity with photos drawn in
 * code, given as the home screen passes them. The app's image loading and saving run on other
 * threads, so each step polls the main looper until the expected state shows up. The first test
 * checks that two photos fill the grid's areas, that the tool strips lie in rows, and that saving
 * writes an image and opens the share screen. The second unzips a layout from the assets into the
 * store folder and checks that each shape gets its own photo. The third deletes one photo and
 * expects the screen to finish.
 */
package draravex.instamag.photo.collage.maker.grid.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageActivityTest {

    private static String photo(Context context, String name, int color) throws Exception {
        // Each photo is a solid 120 x 90 colour saved as JPEG at quality 95; JPEG is lossy, which
        // is why colours are compared with near.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Photos load and the image is written on other threads; their results come back through the main looper. The
     * clock moves on too, for the loaders' delayed hand-overs.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each moving the looper on by 100 ms and sleeping 25 ms in real time,
        // which is about 5 seconds of real time and 20 seconds of looper time; the assertion fails
        // if the condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean near(int color, int expected) {
        // Each channel must be within 39 of the expected value; a channel at 215 against 255
        // fails, since the difference is 40.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static void assertSideBySide(ViewGroup list) {
        // Needs at least three children. The second child must share the first's top and start at
        // or after the first's right edge, which shows a horizontal row.
        assertTrue(list.getChildCount() > 2);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
    }

    /** Opens the screen as the home screen's picker callback starts it, on a device with OpenGL ES 2.0 (GPUImage asks for it). */
    private static ActivityController<PhotoCollageActivity> open(Intent intent) {
        // Started with the app on a device, as the manifest declares it; Picasso takes its context from it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // get() builds the activity before setup, so the OpenGL ES configuration is in place
        // before onCreate runs.
        ActivityController<PhotoCollageActivity> controller = Robolectric.buildActivity(PhotoCollageActivity.class, intent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so this value means
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // visible() attaches the window, so the views are laid out with real sizes that the
        // touches and width checks below rely on.
        return controller.setup().visible();
    }

    private static ArrayList<String> redAndBlue(Context context) throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo(context, "red.jpg", Color.RED));
        picked.add(photo(context, "blue.jpg", Color.BLUE));
        return picked;
    }

    @Test
    public void thePickedPhotosFillTheLayoutsAreasAndSavingWritesTheCollageAndOpensTheShareScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        intent.putExtra("From", "Main");
        intent.putStringArrayListExtra("KEY_DATA_RESULT", redAndBlue(context));

        try (ActivityController<PhotoCollageActivity> controller = open(intent)) {
            PhotoCollageActivity activity = controller.get();
            // The pieces appear only after both photos load, so the test waits for exactly two.
            waitFor(() -> activity.photoCollageView.getPhotoCollagePieces().size() == 2);

            // The two-photo grid: one piece in each of its areas, one photo in each piece.
            List<PhotoCollagePiece> pieces = activity.photoCollageView.getPhotoCollagePieces();
            Set<Integer> shown = new HashSet<>();
            for (int i = 0; i < 2; i++) {
                // Piece i must sit in area i of the layout. The centre colour of each piece is
                // collected, and a set of size 2 means each photo is shown once.
                assertEquals(activity.collageLayout.getArea(i), pieces.get(i).getArea());
                Bitmap bitmap = pieces.get(i).getBitmap();
                shown.add(near(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), Color.RED) ? Color.RED : Color.BLUE);
            }
            assertEquals(2, shown.size());

            // The tool strip lays its tools side by side; a tap on a photo swaps it for the photo's own tools, side by side.
            assertSideBySide(activity.findViewById(R.id.rvConstraintTools));
            // The horizontal centre at a quarter of the height lies in the upper piece of the
            // two-photo split.
            float x = activity.photoCollageView.getWidth() / 2f, y = activity.photoCollageView.getHeight() / 4f;
            long now = SystemClock.uptimeMillis();
            // A DOWN and then an UP at the same point 50 ms later make a tap; idling the looper
            // runs what the tap posted.
            activity.photoCollageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.photoCollageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPieceControl).getVisibility());
            assertSideBySide(activity.findViewById(R.id.rvPieceControl));

            activity.findViewById(R.id.saveTxtBtn).performClick();
            // Saving runs off the main thread. peek does not consume the started intent, so
            // getNextStartedActivity below still returns it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("Collage", share.getStringExtra("From"));

            // The written image holds both photos, one in each half of the horizontal split.
            Bitmap saved;
            try (FileInputStream in = new FileInputStream(share.getStringExtra(Constants.INT_STORE_PATH))) {
                saved = BitmapFactory.decodeStream(in);
            }
            assertNotNull(saved);
            // Points at a quarter and three quarters of the height fall in different halves. Each
            // must be near red or blue, and assertNotEquals requires exactly one of them to be
            // red.
            int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4);
            int bottom = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4);
            assertTrue(near(top, Color.RED) || near(top, Color.BLUE));
            assertTrue(near(bottom, Color.RED) || near(bottom, Color.BLUE));
            assertNotEquals(near(top, Color.RED), near(bottom, Color.RED));
        }
    }

    @Test
    public void aDownloadedCollageChosenInTheStoreOpensWithOnePhotoInEachOfItsShapes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The layout's folder path below is built from these fields with spaces dropped: "2 Grid"
        // becomes 2Grid and "Side By Side" becomes SideBySide.
        SubCategoryData sideBySide = new Gson().fromJson(
                "{\"title\":\"Side By Side\",\"categoryName\":\"2 Grid\",\"isPremium\":\"no\"}", SubCategoryData.class);
        // Downloaded and unzipped where the layout list puts it.
        File zip = new File(context.getCacheDir(), "Collage_Data.zip");
        try (InputStream in = context.getAssets().open("Collage/side_by_side.zip")) {
            // Files.copy without a replace option throws if the zip already exists in the cache.
            Files.copy(in, zip.toPath());
        }
        ZipHelper.unzipFile(zip, new File(context.getFilesDir(), "Collage/2Grid/SideBySide").getPath());
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        intent.putExtra("From", "Store");
        intent.putExtra("type", "Collage");
        intent.putExtra("selectedModel", sideBySide);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", redAndBlue(context));

        try (ActivityController<PhotoCollageActivity> controller = open(intent)) {
            PhotoCollageActivity activity = controller.get();
            // The tool type switches first. The shapes are created and sized later, so the second
            // wait needs both shapes and a laid-out second one.
            waitFor(() -> activity.currentToolType == ToolType.FANCY_LAYOUT);
            waitFor(() -> CollageView.touchImageviewCollageList.size() == 2 && CollageView.touchImageviewCollageList.get(1).getWidth() > 0);

            assertEquals(View.VISIBLE, activity.collageView.getVisibility());
            assertEquals("Side By Side", activity.collageView.currentLayoutItem.getTitle());
            // The left and the right shape of the layout, each with one of the photos.
            int half = activity.collageView.getWidth() / 2;
            TouchImageviewCollage left = CollageView.touchImageviewCollageList.get(0);
            TouchImageviewCollage right = CollageView.touchImageviewCollageList.get(1);
            // The left shape must end by the middle of the view and the right one must start at it
            // or after it; different top-left pixels show different photos.
            assertTrue(left.getRight() <= half && right.getLeft() >= half);
            assertNotEquals(left.getBitmap().getPixel(0, 0), right.getBitmap().getPixel(0, 0));
            // Each shape shows its photo opaque.
            Bitmap drawn = Bitmap.createBitmap(left.getWidth(), left.getHeight(), Bitmap.Config.ARGB_8888);
            left.draw(new Canvas(drawn));
            int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            assertEquals(255, Color.alpha(centre));
            assertTrue(near(centre, left.getBitmap().getPixel(0, 0)));
        }
    }

    @Test
    public void aPickedPhotoThatCannotBeReadClosesTheScreenInsteadOfLeavingItLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> picked = redAndBlue(context);
        // Deleting the blue photo's file leaves the second path unreadable.
        new File(picked.get(1)).delete();
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        intent.putExtra("From", "Main");
        intent.putStringArrayListExtra("KEY_DATA_RESULT", picked);

        try (ActivityController<PhotoCollageActivity> controller = open(intent)) {
            PhotoCollageActivity activity = controller.get();
            // Passes once the activity is finishing; if it is still not finishing after the
            // polling rounds, the test fails.
            waitFor(activity::isFinishing);
        }
    }
}
