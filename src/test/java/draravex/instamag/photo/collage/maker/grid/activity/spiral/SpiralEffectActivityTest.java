/*
 * Tests the still-cut and spiral effect screens using pictures drawn in code: a portrait or plain
 * sky in the cache, and effect layers in files/Spiral/Swirl. The cut screen passes its result to
 * the spiral screen through the static cutBitmap, which the last test also sets directly. Because
 * Robolectric starts no activity, each test builds the next screen from the intent the previous
 * one started. Each test then runs the main looper until the work posted there is done. The tests
 * check colours in the saved picture, the dialog shown for a photo with no face, pinch zoom on
 * SplashView, and a download through the local StoreServer. StoreDatabases is closed after every
 * test.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.SplashView;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiralEffectActivityTest {

    /**
     * SKY and SKIN are only ever compared through assertNear, so the saved pictures may shift them
     * by up to 23 per channel.
     */
    private static final int SKY = Color.rgb(150, 190, 235);
    private static final int SKIN = Color.rgb(224, 172, 140);

    /**
     * The last test writes to StoreDatabase, and the store screens may open it too, so it is
     * closed after each test.
     */
    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    /**
     * Makes the parent folders, writes a lossless PNG, and returns the same file so callers can
     * chain getPath.
     */
    private static File save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A portrait: a skin-coloured oval with dark eyes and mouth on a sky-blue ground, or the ground alone. */
    private static String photo(String name, boolean face) throws IOException {
        // On this 400×500 picture the face oval spans x 110–290 and y 85–315, centred across the
        // width at x 200. The eyes lie at y 166–184 and the mouth at y 258–272.
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKY);
        if (face) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(SKIN);
            canvas.drawOval(new RectF(110, 85, 290, 315), paint);
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawOval(new RectF(150, 166, 180, 184), paint);
            canvas.drawOval(new RectF(220, 166, 250, 184), paint);
            canvas.drawOval(new RectF(170, 258, 230, 272), paint);
        }
        return save(bitmap, new File(RuntimeEnvironment.getApplication().getCacheDir(), name)).getPath();
    }

    /** A downloaded effect: its thumb, a back of one colour and a front that covers the left half in another. */
    private static String effect(String name, int back, int front) throws IOException {
        // All layers share one folder, told apart by the name prefix: name_back, name_front and
        // name_thumb.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Spiral/Swirl");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(back);
        save(bitmap, new File(folder, name + "_back.png"));
        // The same bitmap is reused, so after the back is saved it is cleared before the front is
        // drawn.
        bitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(bitmap).drawRect(0, 0, 50, 100, paint(front));
        save(bitmap, new File(folder, name + "_front.png"));
        // The thumb is saved from the bitmap that still holds the front, and its path is what the
        // tests pass on as the chosen effect.
        return save(bitmap, new File(folder, name + "_thumb.png")).getPath();
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Up to 200 rounds, each 20 ms of real time and 200 ms of looper time. That is about 4 s real
     * and 40 s on the looper before the final assert fails.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Alpha is not compared, only red, green and blue. The message shows both colours in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * A finger drawn down the middle of the view, top to bottom, with a frame drawn after each move
     * as the screen would (Robolectric draws none).
     */
    private static void strokeDownTheMiddle(View view) {
        // Every event shares down time 0, with event times stepping by 10 ms. Move i puts the
        // finger at height × i / 20, so move 20 reaches the bottom edge.
        float x = view.getWidth() / 2f;
        // The canvas draws into a bitmap that is thrown away. It exists only so that the view's
        // draw code runs after each move.
        Canvas frame = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, view.getHeight() * i / 20f, 0));
            view.draw(frame);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, view.getHeight(), 0));
    }

    /** A touch event with one pointer per (x, y) pair, pointer ids 0, 1, ... */
    private static MotionEvent touch(int action, float... xy) {
        // An odd-length array leaves its last value unused. Pointer ids equal pointer indexes.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The action is used as given, so for POINTER_DOWN or POINTER_UP the caller must already
        // have shifted the pointer index into it.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static StillCutPhotoActivity startCut(String photo, String thumb) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StillCutPhotoActivity.class)
                .putExtra("New", "New")
                .putExtra("Path", photo)
                .putExtra(Constants.EXTRA_DATA, thumb);
        // The "New" and "Path" extras carry the photo, and EXTRA_DATA carries the thumb of the
        // effect chosen.
        StillCutPhotoActivity cut = Robolectric.buildActivity(StillCutPhotoActivity.class, intent).setup().get();
        // Gives the screen 500 ms of looper time for the work it posts after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return cut;
    }

    @Test
    public void thePersonCutFromThePhotoIsSavedBetweenTheChosenEffectsBackAndFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the first effect's thumb is handed to the cut screen. The second is just left on
        // disk so the effect list has two items.
        String first = effect("s1", Color.RED, Color.GREEN);
        effect("s2", Color.YELLOW, Color.MAGENTA);

        StillCutPhotoActivity cut = startCut(photo("portrait.png", true), first);
        assertEquals(View.VISIBLE, cut.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, cut.findViewById(R.id.maksView).getVisibility());
        // The eraser, at its smallest size, takes a stripe down the middle off the cut.
        cut.findViewById(R.id.llErase).performClick();
        cut.findViewById(R.id.flSolidPaint).performClick();
        ((SeekBar) cut.findViewById(R.id.splash_brush_width_seekBar)).setProgress(0);
        strokeDownTheMiddle(cut.findViewById(R.id.splashView));
        // Runs whatever the touches posted to the main looper before Save is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        cut.findViewById(R.id.save).performClick();
        Intent next = shadowOf(cut).getNextStartedActivity();
        assertEquals(SpiralEffectActivity.class.getName(), next.getComponent().getClassName());
        // The person is cut out: the face stays but for the erased stripe, the sky is gone.
        Bitmap cutOut = SpiralEffectActivity.cutBitmap;
        int w = cutOut.getWidth();
        int h = cutOut.getHeight();
        // If the cut keeps the photo's proportions, 64% × 45% maps to (256, 225) on the photo.
        // That is inside the oval, right of the stripe, below the eyes and above the mouth.
        assertNear(SKIN, cutOut.getPixel(w * 64 / 100, h * 45 / 100));
        // The middle of the same row is the stripe just erased. Alpha below 8 allows for the
        // brush's soft edge.
        assertTrue(Color.alpha(cutOut.getPixel(w / 2, h * 45 / 100)) < 8);
        // 5% × 5% maps to about (20, 25) on the photo, which is sky, so it must be fully clear.
        assertEquals(0, Color.alpha(cutOut.getPixel(w / 20, h / 20)));

        // The spiral screen gets the cut only through the static cutBitmap read above, not through
        // the intent.
        SpiralEffectActivity spiral = Robolectric.buildActivity(SpiralEffectActivity.class, next).setup().get();
        RecyclerView effects = spiral.findViewById(R.id.rvEffect);
        RecyclerView categories = spiral.findViewById(R.id.rvEffectCategory);
        // Both effects sit in the one Swirl folder, so the list shows two items under a single
        // category.
        runUntil(() -> effects.getChildCount() == 2);
        assertEquals(1, categories.getAdapter().getItemCount());

        // The second effect replaces the layers.
        effects.getChildAt(1).performClick();
        // These media permissions are granted before Save is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        spiral.findViewById(R.id.save).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the next line can still
        // take it.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("store_path"));
        assertNotNull(saved);
        int sw = saved.getWidth();
        int sh = saved.getHeight();
        // Right of the middle the front is clear: the face over the back; around it the back.
        assertNear(SKIN, saved.getPixel(sw * 60 / 100, sh * 40 / 100));
        assertNear(Color.YELLOW, saved.getPixel(sw * 95 / 100, sh * 95 / 100));
        // Left of the middle the front covers the face.
        assertNear(Color.MAGENTA, saved.getPixel(sw * 42 / 100, sh * 40 / 100));
    }

    @Test
    public void aPhotoWithNoFaceOffersTheManualCut() throws Exception {
        String thumb = effect("s1", Color.RED, Color.GREEN);
        StillCutPhotoActivity cut = startCut(photo("sky.png", false), thumb);

        // The dialog appears with no click because a photo of sky alone gives the screen nothing
        // to cut.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The bottom bar stays hidden until the dialog is answered.
        assertEquals(View.INVISIBLE, cut.findViewById(R.id.bottom_bar).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The manual cut starts from an empty selection over the photo.
        assertEquals(View.VISIBLE, cut.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.color_splash_view).getVisibility());
        // The cut screen's own static cutBitmap, not the spiral screen's, holds the empty
        // selection. (10, 10) is fully clear.
        assertEquals(0, Color.alpha(StillCutPhotoActivity.cutBitmap.getPixel(10, 10)));
    }

    @Test
    public void aPinchGoesOnFromItsZoomWhenASecondFingerComesDownAgain() throws Exception {
        StillCutPhotoActivity cut = startCut(photo("portrait.png", true), effect("s1", Color.RED, Color.GREEN));
        SplashView view = cut.findViewById(R.id.splashView);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // ACTION_POINTER_DOWN is 5 and the index shift is 8, so pointer index 1 gives 5 | 256 =
        // 261. The up action is built the same way.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The difference of bounds[2] and bounds[0] is the measure of zoom taken before and after
        // each gesture.
        float before = view.bounds[2] - view.bounds[0];

        // Two fingers 100 px apart spread to 200 px.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y - 50));
        view.dispatchTouchEvent(touch(secondDown, x, y - 50, x, y + 50));
        // A move at the same places sets the starting spread of 100 px. The next move stretches it
        // to 200 px.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 50, x, y + 50));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 50, x, y + 150));
        float zoomed = view.bounds[2] - view.bounds[0];
        assertTrue(zoomed > before);

        // The second finger lifts and comes down again where it was: the zoom stays.
        view.dispatchTouchEvent(touch(secondUp, x, y - 50, x, y + 150));
        view.dispatchTouchEvent(touch(secondDown, x, y - 50, x, y + 150));
        // A move with no change in spread must leave the zoom where the first pinch put it. A 0.5
        // px tolerance covers float rounding.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 50, x, y + 150));
        assertEquals(zoomed, view.bounds[2] - view.bounds[0], 0.5f);
        // Ends the gesture with the one finger left down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - 50));
    }

    /**
     * The store's document and ZIPs come from the store stand-in with its sample content; the
     * spiral category downloaded there comes back to the effect screen.
     */
    @Test
    public void theStoreButtonOpensTheSpiralPageAndItsDownloadComesBackAsTheEffect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer server = StoreServer.start(0, new File("stubs/storeserver/content"));
        // The store document is fetched straight from the server and stored with the current time,
        // so the store screen finds it already in the database.
        try (InputStream in = new URL(server.url() + "api/V1/getStoreDetailsV3").openStream()) {
            StoreDatabase.getInstance(app).storeDao().insertStoreData(
                    new StoreEntity(new String(in.readAllBytes(), StandardCharsets.UTF_8), System.currentTimeMillis()));
        }
        // No cut screen runs in this test, so a blank 40×40 cut is set directly.
        SpiralEffectActivity.cutBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Intent start = new Intent(app, SpiralEffectActivity.class)
                .putExtra(Constants.EXTRA_FILE_PATH, new File(app.getFilesDir(), "Spiral/none_thumb.png").getPath());
        SpiralEffectActivity spiral = Robolectric.buildActivity(SpiralEffectActivity.class, start).setup().get();
        RecyclerView effects = spiral.findViewById(R.id.rvEffect);
        runUntil(() -> effects.getAdapter() != null);
        assertEquals(0, effects.getAdapter().getItemCount());

        spiral.findViewById(R.id.storeBtn).performClick();
        Intent storeIntent = shadowOf(spiral).getNextStartedActivityForResult().intent;
        assertEquals(CategoryShopActivity.class.getName(), storeIntent.getComponent().getClassName());
        CategoryShopActivity store = Robolectric.buildActivity(CategoryShopActivity.class, storeIntent).setup().get();
        // The list view is checked for null first, as it may not exist until the store document
        // has been shown.
        runUntil(() -> store.findViewById(R.id.rvSubCategory) != null
                && ((RecyclerView) store.findViewById(R.id.rvSubCategory)).getChildCount() == 1);
        ((RecyclerView) store.findViewById(R.id.rvSubCategory)).getChildAt(0).performClick();
        runUntil(store::isFinishing);
        // The server stops once the store page finishes, so the effect screen's reload afterwards
        // must use only what is already on disk.
        server.stop();

        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // The store's own result intent is handed back with the original request intent, so the
        // screen's result handling sees what the store returned.
        shadowOf(spiral).receiveResult(storeIntent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        runUntil(() -> effects.getAdapter().getItemCount() == 2);
        Bitmap back = ((BitmapDrawable) ((ImageView) spiral.findViewById(R.id.ivBackEffect)).getDrawable()).getBitmap();
        // The back now comes from the downloaded sample category, and its pixel at (10, 10) is
        // checked against that sample's colour.
        assertNear(Color.rgb(40, 60, 150), back.getPixel(10, 10));
    }
}
