/*
 * Drives the mirror editor with one generated photo: a red left half and a blue right half under a
 * green band along the top. open passes it in under "KEY_DATA_RESULT" with the home source, and
 * reports OpenGL ES 2.0 before the activity is created. Helpers tap tabs and list items, drag
 * across an image view, and save by decoding the file given to the share screen. The tests switch
 * mirror and 3D modes, pan cells, and compare pixels of the saved picture or the cells' bitmaps
 * with their mirrored positions. The last test adds a sticker from folders on disk and the store
 * database, then a typed text.
 */
package draravex.instamag.photo.collage.maker.grid.activity.mirror;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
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
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.mask.TouchImageViewWidget;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.RecordingGPUImage;

/**
 * Native graphics gives the pixel checks real pixels, and the RecordingGPUImage shadow is
 * installed for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingGPUImage.class)
public class MirrorActivityTest {

    /**
     * A store response with one "Sticker" category whose "Love" group holds one free pack titled
     * "Big Hearts"; that title without its space names the Sticker/Love/BigHearts folder the
     * sticker test creates.
     */
    private static final String STORE = "{\"status\":\"1\",\"response\":[{\"id\":1,\"name\":\"Sticker\",\"status\":\"1\","
            + "\"categoriesDataList\":[{\"name\":\"Love\",\"subcategoriesDataList\":[{\"title\":\"Big Hearts\",\"categoryName\":\"Love\","
            + "\"description\":\"Hearts\",\"isPremium\":\"no\",\"stickersImage\":\"file:///android_asset/none.zip\"}]}]}]}";

    @After
    public void closeDatabase() throws Exception {
        // Runs after every test, whether it passed or failed.
        StoreDatabases.close();
    }

    /** A photo whose left half is red and right half blue, with a green band along its top. */
    private static String photo(Context context) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 60, 90, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(60, 0, 120, 90, paint);
        paint.setColor(Color.GREEN);
        // Green is painted last, over rows 0 to 19 of both halves, so any check at y = 50 sees
        // only red or blue.
        canvas.drawRect(0, 0, 120, 20, paint);
        File file = new File(context.getCacheDir(), "mirror.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each moving the main looper clock on by 100 ms and sleeping 25 ms of
        // real time, then a final assertion that fails the test on a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean near(int color, int expected) {
        // Each channel may differ by less than 60; alpha is not compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 60 && Math.abs(Color.green(color) - Color.green(expected)) < 60
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 60;
    }

    /** Opens the screen with the photo and the home source, as an Intent from the app would. */
    private static ActivityController<MirrorActivity> open(Context context) throws Exception {
        Intent intent = new Intent(context, MirrorActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo(context));
        intent.putStringArrayListExtra("KEY_DATA_RESULT", photos);
        intent.putExtra(Constants.KEY_SOURCE, Constants.SOURCE_HOME);
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class, intent);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0; it is set on the activity's ActivityManager shadow before setup() runs onCreate.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        return controller.setup().visible();
    }

    private static void tapTab(MirrorActivity activity, int tab) {
        ((SmartTabLayout) activity.findViewById(R.id.viewPagerBottomTab)).getTabAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(MirrorActivity activity, int recycler, int position) {
        tapItem((RecyclerView) activity.findViewById(recycler), position);
    }

    private static void tapItem(RecyclerView list, int position) {
        // Measures the list at exactly 1080 by 200 and lays it out so it has rows;
        // scrollToPosition takes effect only on the next layout pass, hence the second measure and
        // layout before the holder lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromX, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        // One DOWN, then four MOVEs 10 ms apart each covering a quarter of the way, then UP at 50
        // ms, all on the same row; from 90 to 210 the moves land at 120, 150, 180 and 210.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap save(MirrorActivity activity) throws Exception {
        activity.findViewById(R.id.btnSaveMirror).performClick();
        // The test waits for a started activity instead of reading it at once, so the save may
        // finish after the click.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        try (FileInputStream in = new FileInputStream(share.getStringExtra(Constants.INT_STORE_PATH))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertNotNull(saved);
            return saved;
        }
    }

    @Test
    public void aPanInOneCellMovesItsMirrorCellTheMirroredWayAndTheSavedHalvesMirrorEachOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Leaving the try-with-resources block closes the controller, even when an assertion
        // fails.
        try (ActivityController<MirrorActivity> controller = open(context)) {
            MirrorActivity activity = controller.get();
            TouchImageViewWidget left = activity.findViewById(R.id.imageView1);
            TouchImageViewWidget right = activity.findViewById(R.id.imageView2);
            // The photo reaches the view after setup, so the test waits for both a drawable and a
            // laid-out width.
            waitFor(() -> left.getDrawable() != null && left.getWidth() > 0);

            // Mode 3 stacks the photo over its upside-down image: each cell spans the frame's width.
            tapTab(activity, 0);
            tapItem(activity, R.id.recyclerViewMirror, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(activity.findViewById(R.id.mainFrameLayout).getWidth(), right.getWidth());

            // Mode 1: the photo beside its left-right mirror image.
            tapItem(activity, R.id.recyclerViewMirror, 1);
            assertEquals(View.VISIBLE, right.getVisibility());
            Bitmap shown = ((BitmapDrawable) left.getDrawable()).getBitmap();
            Bitmap mirrored = ((BitmapDrawable) right.getDrawable()).getBitmap();
            // At y = 50, below the green band, the left cell's x = 5 is red, while the mirror
            // image's x = 5 is blue because it shows the photo's right edge.
            assertTrue(near(shown.getPixel(5, 50), Color.RED) && near(mirrored.getPixel(5, 50), Color.BLUE));

            // At the start each cell shows the photo's middle, where red meets blue; a drag to the
            // right brings the left cell's red under its centre, and the right cell follows mirrored.
            tapTab(activity, 0);
            drag(left, left.getWidth() * 0.3f, left.getWidth() * 0.7f, left.getHeight() / 2f);

            Bitmap saved = save(activity);
            int width = saved.getWidth();
            int height = saved.getHeight();
            // A quarter of the way across the saved picture is the middle of the left cell, which
            // the drag must have made red.
            assertTrue(near(saved.getPixel(width / 4, height / 2), Color.RED));
            // Each sampled pixel of the left half is compared with the one at width − 1 − x on the
            // same row; for a width of 800, x = 2, 52, 102 … is matched with 797, 747, 697 …, with
            // y stepping by an eighth of the height.
            for (int x = 2; x < width / 2; x += width / 16) {
                for (int y = 2; y < height; y += height / 8) {
                    int here = saved.getPixel(x, y);
                    int there = saved.getPixel(width - 1 - x, y);
                    assertTrue(x + "," + y, near(here, there));
                }
            }
        }
    }

    @Test
    public void inAFourCellModeWithCopiesInTheCornersAPanMovesEachCellAsItsPictureIsFlipped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (ActivityController<MirrorActivity> controller = open(context)) {
            MirrorActivity activity = controller.get();
            TouchImageViewWidget topLeft = activity.findViewById(R.id.imageView3);
            waitFor(() -> ((TouchImageViewWidget) activity.findViewById(R.id.imageView1)).getDrawable() != null);

            // A pan in mode 5, where the corners mirror each other, is not carried over to mode 14:
            // there the photo is at top left and bottom right, its left-right mirror image in the
            // other two corners. Then a slanted drag moves the top left cell both ways.
            tapTab(activity, 0);
            tapItem(activity, R.id.recyclerViewMirror, 5);
            // A straight 50-pixel drag to the right on the top left cell, in mode 5.
            drag(topLeft, 10, 60, 10);
            tapItem(activity, R.id.recyclerViewMirror, 14);
            // Equal image matrices in the top left cell and imageView6 after the switch show that
            // both start mode 14 from the same placement.
            assertEquals(topLeft.getImageMatrix(), ((TouchImageViewWidget) activity.findViewById(R.id.imageView6)).getImageMatrix());
            tapTab(activity, 0);
            long time = SystemClock.uptimeMillis();
            // The slanted drag is sent by hand: down at (10, 10), a single move to (60, 60), and
            // up there.
            topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
            topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
            topLeft.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 60, 60, 0));

            // Each corner copies the one across from it, and each row's halves mirror each other
            // (above the watermark in the bottom right corner).
            Bitmap saved = save(activity);
            int width = saved.getWidth();
            int height = saved.getHeight();
            for (int x = 2; x < width / 2; x += width / 16) {
                // Rows stop short of three eighths of the height, so samples moved down by half
                // the height stay above seven eighths, clear of the watermark.
                for (int y = 2; y < height * 3 / 8; y += height / 16) {
                    int here = saved.getPixel(x, y);
                    // Each sample has three partners: the diagonally opposite corner, the bottom
                    // left corner read mirrored, and the top right at width − 1 − x; at 800 by
                    // 600, (2, 2) is compared with (402, 302), (397, 302) and (797, 2).
                    assertTrue(x + "," + y, near(here, saved.getPixel(x + width / 2, y + height / 2)));
                    assertTrue(x + "," + y, near(here, saved.getPixel(width / 2 - 1 - x, y + height / 2)));
                    assertTrue(x + "," + y, near(here, saved.getPixel(width - 1 - x, y)));
                }
            }
        }
    }

    @Test
    public void aThreeDModeLaysItsShapeOverCellsThatMirrorEachOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (ActivityController<MirrorActivity> controller = open(context)) {
            MirrorActivity activity = controller.get();
            TouchImageViewWidget first = activity.findViewById(R.id.shapeImageView1);
            waitFor(() -> ((TouchImageViewWidget) activity.findViewById(R.id.imageView1)).getDrawable() != null);

            // The 3D tab draws mode 0 once the photo has passed the (plain) filter; then mode 7, with four cells.
            tapTab(activity, 1);
            // Waits until the first shape cell has a drawable before mode 7 is picked from the 3D
            // list.
            waitFor(() -> first.getDrawable() != null);
            tapItem(activity, R.id.recyclerViewMirror3D, 7);

            // In mode 7 the plain mirror frame is hidden while the shape view and the fourth cell
            // show, so all four cells are in use.
            assertEquals(View.GONE, activity.findViewById(R.id.mainFrameLayout).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.shapeImageView).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.shapeImageView4).getVisibility());
            Bitmap[] cells = new Bitmap[4];
            int[] ids = {R.id.shapeImageView1, R.id.shapeImageView2, R.id.shapeImageView3, R.id.shapeImageView4};
            for (int i = 0; i < 4; i++) {
                cells[i] = ((BitmapDrawable) ((TouchImageViewWidget) activity.findViewById(ids[i])).getDrawable()).getBitmap();
            }
            // Neighbouring cells hold the photo and its left-right mirror image, in turn.
            for (int i = 0; i < 3; i++) {
                Bitmap a = cells[i];
                Bitmap b = cells[i + 1];
                // x = 5 in one cell must match width − 6 in the next, its left-right mirror
                // position, while the same x in both must differ, so neighbours are not plain
                // copies.
                assertTrue(near(a.getPixel(5, 50), b.getPixel(b.getWidth() - 6, 50)));
                assertTrue(!near(a.getPixel(5, 50), b.getPixel(5, 50)));
            }

            // In the saved picture the first two cells meet as mirror images, under the shape.
            Bitmap saved = save(activity);
            // The saved picture is split into four equal columns; pixels at the same distance d
            // left and right of the first boundary must match, with d stepping by an eighth of a
            // cell and kept 2 pixels in from either edge.
            int cell = saved.getWidth() / 4;
            int y = saved.getHeight() / 2;
            for (int d = 2; d < cell - 2; d += cell / 8) {
                assertTrue(String.valueOf(d), near(saved.getPixel(cell - 1 - d, y), saved.getPixel(cell + d, y)));
            }
            // Mode 7's placeholder shape is an outline of this colour along the picture's edge.
            assertTrue(near(saved.getPixel(saved.getWidth() / 2, 2), 0xFF2DE5A0));
        }
    }

    @Test
    public void aStickerFromTheStickerFolderAndATypedTextJoinThePicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A pack as the live sticker store unpacks it, under files/Sticker/<category>/<title>.
        File pack = new File(context.getFilesDir(), "Sticker/Emoji/Smiles");
        // mkdirs returns true only when it creates the folders, so the pack starts out fresh.
        assertTrue(pack.mkdirs());
        // A solid yellow 40 by 40 square, used as the image in both packs.
        Bitmap star = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        star.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(pack, "star.png"))) {
            star.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A second pack, downloaded in the store, whose folder drops its title's space.
        File hearts = new File(context.getFilesDir(), "Sticker/Love/BigHearts");
        assertTrue(hearts.mkdirs());
        Files.copy(new File(pack, "star.png").toPath(), new File(hearts, "heart.png").toPath());
        // Inserts the STORE response, with the current time, into the store table before the
        // screen opens.
        StoreDatabase.getInstance(context).storeDao().insertStoreData(new StoreEntity(STORE, System.currentTimeMillis()));
        try (ActivityController<MirrorActivity> controller = open(context)) {
            MirrorActivity activity = controller.get();
            waitFor(() -> ((TouchImageViewWidget) activity.findViewById(R.id.imageView1)).getDrawable() != null);

            tapTab(activity, 3);
            ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
            // Two packs are on disk, and the test waits for two pager pages.
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            // getChildAt(0) is the first page's view; the first item of its list is tapped.
            RecyclerView page = pager.getChildAt(0).findViewById(R.id.rv);
            tapItem(page, 0);
            // The sticker can be added after the tap, so the test waits for it in stickerView.
            waitFor(() -> activity.stickerView.getStickers().size() == 1);
            assertTrue(activity.stickerView.getStickers().get(0) instanceof DrawableSticker);

            // "More" opens the live store on its sticker page; the pack used there opens in the panel.
            activity.findViewById(R.id.llDownloadMoreSticker).performClick();
            Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(CategoryShopActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("Sticker", store.getStringExtra("type"));
            CategoryShopActivity shop = Robolectric.buildActivity(CategoryShopActivity.class, store).setup().get();
            // Waits until the shop's pack list has more than one row.
            waitFor(() -> shop.findViewById(R.id.rvSubCategory) != null && ((RecyclerView) shop.findViewById(R.id.rvSubCategory)).getChildCount() > 1);
            RecyclerView packs = shop.findViewById(R.id.rvSubCategory);
            // Taps the use button in every row that has one; rows without cvNonPremium are
            // skipped.
            for (int i = 0; i < packs.getChildCount(); i++) {
                View use = packs.getChildAt(i).findViewById(R.id.cvNonPremium);
                if (use != null) use.performClick();
            }
            assertEquals(RESULT_OK, shadowOf(shop).getResultCode());
            // Hands the shop's result code and Intent to the mirror screen against the Intent it
            // started, as happens on return from the shop.
            shadowOf(activity).receiveResult(store, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
            // The pager must still have two pages and now show the second one, the pack used in
            // the shop.
            waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);

            tapTab(activity, 3);
            tapTab(activity, 4);
            // The text tab puts up the text dialog, which is looked up by its TAG.
            TextEditDialogFragment editor = (TextEditDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TextEditDialogFragment.TAG);
            EditText input = editor.getView().findViewById(R.id.textEditInput);
            input.setText("Hello");
            editor.getView().findViewById(R.id.textEditDone).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The typed text becomes the second sticker, after the drawable one.
            assertEquals(2, activity.stickerView.getStickers().size());
            TextSticker text = (TextSticker) activity.stickerView.getStickers().get(1);
            assertEquals("Hello", text.getAddTextProperties().getText());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAddTextSticker).getVisibility());
        }
    }
}
