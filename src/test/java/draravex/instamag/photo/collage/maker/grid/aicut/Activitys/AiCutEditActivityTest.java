/*
 * Robolectric tests that run with native graphics and check the cut-out editor by reading real
 * pixels. The first test puts a padded red disc in the static CutOutBitmap, starts the editor and
 * checks how outline, shadow and opacity change the current sticker. The second test runs the
 * whole store path. It seeds the store database with a Background catalogue, writes a downloaded
 * background file and lets BackgroundRemovingActivity cut a photo. It then starts the editor from
 * the intent that activity launched and checks the background panel and preview. Static editor
 * lists are cleared before use, and the database is closed after each test.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCutEditActivityTest {

    @After
    public void closeDatabase() throws Exception {
        // Runs after every test; the second test opens the store database through
        // StoreDatabase.getInstance.
        StoreDatabases.close();
    }

    /**
     * Writes a 300 x 300 PNG filled with the colour, with a black circle of radius 80 in the
     * middle, since a new Paint draws opaque black. The parent folders are created first because
     * the store path under filesDir does not exist yet.
     */
    private static File png(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        new Canvas(bitmap).drawCircle(150, 150, 80, new Paint());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The pixels of the cut-out as the editor shows it now. */
    private static Bitmap shown(AiCutEditActivity activity) {
        // Casts the current sticker's drawable to BitmapDrawable, so any other drawable type makes
        // the test fail with a ClassCastException.
        return ((BitmapDrawable) activity.stickerView.getCurrentSticker().getDrawable()).getBitmap();
    }

    @Test
    public void outlineShadowAndOpacityChangeTheCutOutsPixels() {
        // A 200 x 200 transparent bitmap with a red disc of radius 60 centred at (100, 100).
        Bitmap disc = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(disc).drawCircle(100, 100, 60, paint);
        // handed over as BackgroundRemovingActivity does
        AiCutEditActivity.CutOutBitmap = BitmapOutlineUtil.addPadding(disc);
        // Both lists are static, so stickers and operations from an earlier test would otherwise
        // carry into this one.
        AiCutEditActivity.operationalModelList.clear();
        StickerView.stickers.clear();
        AiCutEditActivity activity = Robolectric.buildActivity(AiCutEditActivity.class).setup().get();
        // Runs the work the editor posted during setup before the sticker is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the disc's centre is at (190, 190) of the padded cut-out, its edge 60 px away
        assertEquals(0, Color.alpha(shown(activity).getPixel(254, 190)));
        // (254, 190) lies 64 px from the disc centre, 4 px outside its edge, and (272, 272) lies
        // 82 px to the right of it and 82 px below it; both start fully transparent.
        assertEquals(0, Color.alpha(shown(activity).getPixel(272, 272)));

        // With outline entry 1 the disc stays RED at its centre, so it is drawn on top, and the
        // stroke reaches at least 4 px past the edge, making (254, 190) opaque.
        activity.onOutLineSelect(1);
        Bitmap outlined = shown(activity);
        assertEquals(Color.RED, outlined.getPixel(190, 190));
        assertEquals(255, Color.alpha(outlined.getPixel(254, 190)));

        // the shadow falls about 80 px right of and below the disc
        activity.onOutLineSelect(0);
        // Shadow colour entry 4 is chosen with outline entry 0; the corner point (272, 272),
        // transparent before, must now have some alpha.
        activity.onShadowColorClicked(4);
        assertTrue(Color.alpha(shown(activity).getPixel(272, 272)) > 0);

        activity.opacitySeekBarMove(true, 100);
        // Opacity is checked on what the sticker view draws, not on the sticker's bitmap. A centre
        // pixel that is neither 255 nor 0 shows that the cut-out is drawn part transparent.
        Bitmap drawn = Bitmap.createBitmap(activity.stickerView.getWidth(), activity.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.stickerView.draw(new Canvas(drawn));
        int middle = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        assertNotEquals(255, Color.alpha(middle));
        assertTrue(Color.alpha(middle) > 0);
    }

    /**
     * A downloaded background chosen in the store (home's AI cut-out row or the store's Background
     * page) goes with the picked photo through the cut-out to the editor, whose background panel
     * opens on it and which shows it behind the cut-out.
     */
    @Test
    public void aBackgroundChosenInTheStoreOpensSelectedBehindTheCutOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The seeded catalogue has one Background section with two categories: City with Night,
        // and Nature with Forest and Sunset, all marked not premium.
        StoreDatabase.getInstance(context).storeDao().insertStoreData(new StoreEntity(
                "{\"status\":\"1\",\"response\":[{\"id\":3,\"name\":\"Background\",\"status\":\"1\",\"categoriesDataList\":["
                        + "{\"name\":\"City\",\"subcategoriesDataList\":[{\"title\":\"Night\",\"categoryName\":\"City\",\"isPremium\":\"no\"}]},"
                        + "{\"name\":\"Nature\",\"subcategoriesDataList\":[{\"title\":\"Forest\",\"categoryName\":\"Nature\",\"isPremium\":\"no\"},"
                        + "{\"title\":\"Sunset\",\"categoryName\":\"Nature\",\"isPremium\":\"no\"}]}]}]}",
                System.currentTimeMillis()));
        // The background is stored under Background, then the category, then the title, matching
        // the extras below. It is orange with a black circle in the middle, so the corner pixel
        // checked at the end is orange.
        png(new File(context.getFilesDir(), "Background/Nature/Sunset/back.png"), Color.rgb(250, 120, 30));
        // "From" set to "Store" together with the category and "tittle" extras selects the
        // downloaded background, and KEY_DATA_RESULT holds the path of the photo to cut.
        Intent pick = new Intent(context, BackgroundRemovingActivity.class)
                .putExtra("New", "New").putExtra("From", "Store")
                .putExtra(Constants.CATEGORY, "Nature").putExtra("tittle", "Sunset")
                .putExtra("KEY_DATA_RESULT", png(new File(context.getCacheDir(), "photo.png"), Color.WHITE).getPath());
        BackgroundRemovingActivity cutting = Robolectric.buildActivity(BackgroundRemovingActivity.class, pick).setup().get();
        // Half a second of looper time lets the cut-out finish before Done is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cutting.findViewById(R.id.saveTxtBtn).performClick();

        // The editor is started with exactly the intent the cutting screen launched, so it
        // receives whatever extras that screen passed on.
        AiCutEditActivity activity = Robolectric.buildActivity(AiCutEditActivity.class, shadowOf(cutting).getNextStartedActivity()).setup().get();
        // The background loads off the main thread. This loop sleeps 50 ms in real time and then
        // moves the looper on by one second, up to 100 times, until the preview holds a
        // BitmapDrawable. It never fails by itself; the assertions below do.
        for (int i = 0; i < 100 && !(activity.backgroundPreview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The background panel's pager must open on page 2, which this test expects for the Nature
        // category named in the intent.
        assertEquals(2, activity.backgroundFragment.backGroundViewPager.getCurrentItem());
        Bitmap shown = ((BitmapDrawable) activity.backgroundPreview.getDrawable()).getBitmap();
        assertEquals(Color.rgb(250, 120, 30), shown.getPixel(10, 10));
    }
}
