/*
 * Opens TemplateActivity on a template folder written into the files directory, then checks what
 * the activity shows and where a saved picture goes. photo writes one-colour PNGs for the frame,
 * the cell shape and a gallery image. openTemplate writes a template.json with two cells, makes
 * the device report OpenGL ES 2 before setup, and returns the created activity. runUntil gives the
 * main looper long stretches of time while other threads work. The second test also registers a
 * fake media provider and grants read permissions so the photo strip has one image. Assertions
 * read TemplateView's static frameView and touchImageviewTemplateList.
 */
package draravex.instamag.photo.collage.maker.grid.template.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.MediaSelectionActivityTest;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * Writes a 400×300 PNG of one colour under the files directory and returns its absolute path.
     * name may include a subfolder, which must already exist because FileOutputStream does not
     * create folders.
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
        // Runs up to 300 rounds of a 50 ms sleep followed by one second of looper time. That
        // bounds real waiting to about 15 seconds and the looper clock's advance to 300 seconds,
        // and the method returns quietly on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private TemplateActivity openTemplate() throws Exception {
        // A downloaded template folder: template.json names the frame and the cells' shapes.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Template");
        // The folder is created first because photo() writes into it.
        folder.mkdirs();
        photo("Template/frame.png", Color.GREEN);
        photo("Template/shape.png", Color.BLACK);
        try (FileWriter writer = new FileWriter(new File(folder, "template.json"))) {
            // Cell bounds are given as fractions of the frame: the first spans left 0.05 to right
            // 0.45 and top 0.1 to bottom 0.9, the second 0.55 to 0.95 and 0.2 to 0.8.
            writer.write("{\"image_frame\":\"frame.png\",\"shapes\":["
                    + "{\"image_shape\":\"shape.png\",\"top\":0.1,\"bottom\":0.9,\"left\":0.05,\"right\":0.45},"
                    + "{\"image_shape\":\"shape.png\",\"top\":0.2,\"bottom\":0.8,\"left\":0.55,\"right\":0.95}]}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class)
                .putExtra("From", "Main").putExtra("savePath", folder.getAbsolutePath());
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class, intent);
        // The filters need OpenGL ES 2, which a phone has.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as 2.0.
        gles2.reqGlEsVersion = 0x20000;
        // controller.get() returns the activity before onCreate, so the configuration is in place
        // before setup() runs the lifecycle.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        return controller.setup().get();
    }

    @Test
    public void aDownloadedTemplateOpensWithItsFrameAndTheSavedPictureGoesToTheShareScreen() throws Exception {
        TemplateActivity activity = openTemplate();

        // Two shapes give two cells, and the frame's drawable keeps the PNG's 400-pixel width.
        assertEquals(2, TemplateView.touchImageviewTemplateList.size());
        assertEquals(400, TemplateView.frameView.getDrawable().getIntrinsicWidth());

        // The bottom strip shows its tools.
        assertTrue(((RecyclerView) activity.findViewById(R.id.TemplateBottomToolBar)).getChildCount() > 0);

        activity.findViewById(R.id.saveTxtBtn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Template", share.getStringExtra("From"));
        // File.length is 0 for a missing file, so this checks that the saved picture exists and
        // has content.
        assertTrue(new File(share.getStringExtra("store_path")).length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAPhotoInTheStripFillsTheSelectedCell() throws Exception {
        // Routes the "media" authority to the test's fake MediaStore provider, so the insert below
        // and the strip's query both reach it.
        Robolectric.setupContentProvider(MediaSelectionActivityTest.DeviceMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // One image row whose path points at a red 400×300 PNG, with its type, size, byte count
        // and album.
        ContentValues values = new ContentValues();
        values.put("_data", photo("red.png", Color.RED));
        values.put("mime_type", "image/png");
        values.put("width", 400);
        values.put("height", 300);
        values.put("_size", 1000);
        values.put("bucket_id", 1);
        values.put("bucket_display_name", "Camera");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        TemplateActivity activity = openTemplate();
        RecyclerView strip = activity.findViewById(R.id.rvImage);
        runUntil(() -> strip.getChildCount() > 0);

        // The only thumbnail fills cell 0, the cell selected when a template opens, and leaves
        // cell 1 empty.
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TemplateView.touchImageviewTemplateList.get(0).isImageSet);
        assertFalse(TemplateView.touchImageviewTemplateList.get(1).isImageSet);
        // The cell shows the picked photo.
        View cell = TemplateView.touchImageviewTemplateList.get(0);
        // Draws the cell into a bitmap of its own size and samples the centre pixel, which must be
        // red.
        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
