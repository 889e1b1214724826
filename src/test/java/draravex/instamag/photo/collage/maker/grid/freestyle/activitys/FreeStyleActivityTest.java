/*
 * End-to-end checks of the freestyle collage screen, launched with two solid-colour photos written
 * to the app's files directory and passed by path in the intent. openWithTwoPhotos sets the
 * reported OpenGL ES version before setup, starts the activity and polls until both photos are on
 * the canvas, and each test builds on that state. The tests save and inspect the share intent and
 * output file, add a third photo through a picker result, and add a sticker from the sticker
 * panel, whose tabs come from a cached store entry in the database. The database is closed after
 * every test.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.MediaSelectionActivity;
import com.brilezo.imageselector.model.LocalMedia;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FreeStyleActivityTest {

    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    /**
     * Writes a 400 x 300 PNG filled with one colour and returns its absolute path, the form the
     * intent extra and LocalMedia take.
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
        // At most 300 passes, each a 50 ms sleep plus one second of looper time, so about 15 s of
        // real time; on timeout the loop returns silently, and the caller's own assert reports the
        // failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private FreeStyleActivity openWithTwoPhotos() throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("a.png", Color.RED));
        picked.add(photo("b.png", Color.BLUE));
        // KEY_DATA_RESULT carries the picked paths and From names the launching screen; both keys
        // must match the ones the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeStyleActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", picked).putExtra("From", "Main");
        ActivityController<FreeStyleActivity> controller = Robolectric.buildActivity(FreeStyleActivity.class, intent);
        // The filters need OpenGL ES 2, which a phone has.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        // The configuration is set through controller.get() before setup(), so it is already in
        // place when onCreate and the later lifecycle steps run.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        FreeStyleActivity activity = controller.setup().get();
        FreestyleView canvas = activity.findViewById(R.id.freeStyleView);
        // Loading the photos finishes off the main thread, so the count is polled rather than read
        // once.
        runUntil(() -> canvas.getStickerCount() == 2);
        return activity;
    }

    /**
     * Only this test uses NATIVE graphics, since it decodes the saved file and reads its pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPickedPhotosAreLaidOutAndTheSavedCollageGoesToTheShareScreen() throws Exception {
        FreeStyleActivity activity = openWithTwoPhotos();
        assertEquals(2, ((FreestyleView) activity.findViewById(R.id.freeStyleView)).getStickerCount());

        // The bottom strip shows its tools.
        assertTrue(((RecyclerView) activity.findViewById(R.id.freeStyleBottomToolBar)).getChildCount() > 0);

        activity.findViewById(R.id.saveTxtBtn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // on the next line.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("FreeStyle", share.getStringExtra("From"));
        // A non-empty file at store_path shows the save had finished before the share screen was
        // started.
        assertTrue(new File(share.getStringExtra("store_path")).length() > 0);
        // No guide line is saved: none of the grid's pale lines crosses the picture a sixth of the way in.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("store_path"));
        // Counts pixels down the column at one sixth of the width whose red is above 230 and whose
        // green and blue are each within 24 of 153; for a 1200-pixel-high image the limit is 1200
        // / 100 = 12, so up to 11 such pixels still pass.
        int pale = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            int pixel = saved.getPixel(saved.getWidth() / 6, y);
            if (Color.red(pixel) > 230 && Math.abs(Color.green(pixel) - 153) < 25 && Math.abs(Color.blue(pixel) - 153) < 25) pale++;
        }
        assertTrue(pale < saved.getHeight() / 100);
    }

    @Test
    public void theAddToolPutsThePhotoPickedInThePickerOnTheCanvas() throws Exception {
        FreeStyleActivity activity = openWithTwoPhotos();
        // The tool is chosen by calling onToolSelected directly instead of tapping the toolbar;
        // the one-second idle lets the picker launch.
        activity.onToolSelected(0, ToolType.ADD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The intent recorded for the result request is passed back unchanged to receiveResult, so
        // the result is matched to that request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectionActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<LocalMedia> chosen = new ArrayList<>();
        String path = photo("c.png", Color.GREEN);
        chosen.add(new LocalMedia(3, path, path, "image/png", 400, 300, 1));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        shadowOf(Looper.getMainLooper()).idle();

        // The new photo joins as a third item, tilted 4 degrees, with its slot in the layout model.
        FreestyleView canvas = activity.findViewById(R.id.freeStyleView);
        assertEquals(3, canvas.getStickerCount());
        assertEquals(3, canvas.getCustomModel().getItemList().size());
        // The new photo is at index 2 because the two opening photos hold indexes 0 and 1; a delta
        // of 0.01 absorbs float rounding.
        assertEquals(-4, canvas.stickers.get(2).getCurrentAngle(), 0.01);
    }

    @Test
    public void aStickerTappedInTheStickerPanelJoinsThePicture() throws Exception {
        // The panel's tabs come from the store's cached "Sticker" page; its first tab lists the
        // user's own stickers.
        StoreDatabase.getInstance(RuntimeEnvironment.getApplication()).storeDao().insertStoreData(new StoreEntity(
                "{\"status\":\"1\",\"response\":[{\"id\":1,\"name\":\"Sticker\",\"status\":\"1\",\"categoriesDataList\":"
                        + "[{\"name\":\"Emoji\",\"subcategoriesDataList\":[{\"title\":\"Smile\",\"categoryName\":\"Emoji\","
                        + "\"description\":\"Smile\",\"isPremium\":\"no\",\"stickersImage\":\"file:///android_asset/none.zip\"}]}]}]}",
                System.currentTimeMillis()));
        // The Custom folder is created first because the photo helper writes with
        // FileOutputStream, which does not create missing parent directories.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "Sticker/Custom").mkdirs();
        photo("Sticker/Custom/star.png", Color.YELLOW);
        // The store entry and the custom sticker both exist before the activity opens, so they are
        // in place when the panel loads.
        FreeStyleActivity activity = openWithTwoPhotos();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        int before = stickers.getStickerCount();

        activity.onToolSelected(0, ToolType.STICKER);
        // Polls until the pager adapter exists and its first page lists more than two children,
        // that is, until the saved sticker is bound after the two leading tiles.
        runUntil(() -> activity.stickerFragment.viewPagerAdapter != null
                && ((RecyclerView) activity.stickerFragment.viewPagerAdapter.getItem(0).getView().findViewById(R.id.rvStickerLoad)).getChildCount() > 2);
        RecyclerView own = activity.stickerFragment.viewPagerAdapter.getItem(0).getView().findViewById(R.id.rvStickerLoad);
        // After the two tiles that make new stickers comes the saved one.
        own.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new sticker is appended, so it sits at index before, one past the last sticker that
        // was already there.
        assertEquals(before + 1, stickers.getStickerCount());
        assertTrue(stickers.getStickers().get(before) instanceof DrawableSticker);
    }
}
