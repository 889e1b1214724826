/*
 * Drives EditorActivity under Robolectric with native graphics. open() writes a known photo to the
 * cache, starts the editor with the extras the photo picker passes and polls until loading ends,
 * and every test starts from that opened editor. The tests cover saving through to the share
 * screen, placing a new text sticker, and rejecting a bare decimal point in the custom ratio
 * dialog. waitUntil is the shared way to let the editor's background work reach the main looper
 * before anything is asserted.
 */
package draravex.instamag.photo.collage.maker.grid.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Returns an editor whose photo has finished loading, so every test works on the same 300x200
     * circle image on a device that reports GLES 2.0.
     */
    private static EditorActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed name in the app cache; FileOutputStream truncates it, so each run writes the
        // image afresh.
        File photo = new File(app.getCacheDir(), "picked.jpg");
        // A red circle on white.
        Bitmap circle = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        circle.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The circle is centred with radius 80, so it spans x 70..230 and y 20..180 and leaves a
        // white margin on every side; the outward walk in the save test stops at that margin.
        new Canvas(circle).drawCircle(150, 100, 80, paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 95 blurs colours slightly at the edges, which is why isRed compares
            // against thresholds.
            circle.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The extras MainActivity's photo picker passes.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        Intent intent = new Intent(app, EditorActivity.class)
                .putExtra("From", "Main")
                .putStringArrayListExtra("KEY_DATA_RESULT", paths);

        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent);
        // The instance is fetched before setup() so the GL configuration is in place before
        // setup() drives onCreate and the rest of the lifecycle.
        EditorActivity editor = controller.get();
        // A device with OpenGL ES 2.0, which GPUImage asks for.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        controller.setup();
        // Both conditions are awaited, the edited bitmap and the closed wait dialog, so neither is
        // still pending when a test starts.
        waitUntil(() -> editor.editBitmap != null && !editor.waitDialog.isShowing());
        return editor;
    }

    @Test
    public void opensThePickedPhotoAndSavingHandsTheImageToTheShareScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorActivity editor = open();
        // The original bitmap keeps the photo's own 300x200 size.
        assertEquals(300, editor.originalBitmap.getWidth());
        assertEquals(200, editor.originalBitmap.getHeight());

        // The save completes in the background before the next activity starts, so the started
        // intent is polled for.
        editor.findViewById(R.id.saveTxtBtn).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array captures it on the
        // same call that tests it.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        String savedPath = next[0].getStringExtra(Constants.INT_STORE_PATH);
        assertNotNull(savedPath);
        Bitmap saved = BitmapFactory.decodeFile(savedPath);
        // The saved image takes the selected ratio's output resolution, not the photo's 300x200.
        assertEquals(editor.selectedRatio.getWidthResolution(), saved.getWidth());
        assertEquals(editor.selectedRatio.getHeightResolution(), saved.getHeight());
        // The photo shows in the middle of the saved image, and its circle stays round.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(isRed(middle));
        // Its radius across and its radius up (the watermark may cover its bottom).
        int cx = saved.getWidth() / 2, cy = saved.getHeight() / 2, left = cx, right = cx, top = cy;
        while (isRed(saved.getPixel(left - 1, cy))) left--;
        while (isRed(saved.getPixel(right + 1, cy))) right++;
        while (isRed(saved.getPixel(cx, top - 1))) top--;
        // left, right and top were walked outward from the centre to the last red pixel in each
        // direction. Half the span across over the span up compares the two radii, so a photo
        // scaled equally both ways gives 1.0 within 0.03, while one stretched to fill the ratio
        // moves away from 1.
        assertEquals(1.0, (right - left) / 2.0 / (cy - top), 0.03);
    }

    private static boolean isRed(int color) {
        // Thresholds stop JPEG noise from failing the check; white and the pale anti-aliased rim
        // fail on green or blue.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    @Test
    public void aNewTextLandsInTheMiddleOfThePicture() throws Exception {
        EditorActivity editor = open();
        // Idling afterwards lets the text dialog's fragment transaction commit before the
        // fragments are searched.
        editor.onToolSelected(0, ToolType.TEXT);
        shadowOf(Looper.getMainLooper()).idle();
        // If no TextEditDialogFragment is present nothing is typed, and the sticker lookup below
        // fails instead.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TextEditDialogFragment) {
                ((EditText) fragment.requireView().findViewById(R.id.textEditInput)).setText("Summer");
                fragment.requireView().findViewById(R.id.textEditDone).performClick();
            }
        }
        // Lets the sticker added by the Done click reach the StickerView.
        shadowOf(Looper.getMainLooper()).idle();

        StickerView stickers = editor.stickerView;
        // The view is drawn once into an off-screen bitmap of its own size before the sticker's
        // size and mapped centre are read.
        stickers.draw(new Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)));
        // The newest sticker is last in the list.
        Sticker text = stickers.getStickers().get(stickers.getStickerCount() - 1);
        assertTrue(text instanceof TextSticker && text.getWidth() > 0);
        // One pixel of tolerance on each axis for float rounding.
        assertEquals(stickers.getWidth() / 2f, text.getMappedCenterPoint().x, 1);
        assertEquals(stickers.getHeight() / 2f, text.getMappedCenterPoint().y, 1);
    }

    /**
     * Lets the editor's background tasks finish and their results reach the main thread.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any sleep, so a condition that already holds costs no delay.
        boolean met = condition.getAsBoolean();
        // At most 300 rounds of 50 ms, about 15 seconds, before the final assertTrue fails the
        // test.
        for (int i = 0; i < 300 && !met; i++) {
            Thread.sleep(50);
            // Runs the tasks queued on the main looper, where background results are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void aLoneDecimalPointInTheCustomRatioShowsTheWarning() throws Exception {
        EditorActivity editor = open();
        // ShadowDialog then returns this dialog as the most recently shown one.
        editor.customRatioDialogShow(editor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.firstEditTxt)).setText(".");

        // Only the first field holds input, and that input is just a dot.
        dialog.findViewById(R.id.okTxt).performClick();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratioWarningTxt).getVisibility());
        // A rejected input leaves the dialog open for correction.
        assertTrue(dialog.isShowing());
    }
}
