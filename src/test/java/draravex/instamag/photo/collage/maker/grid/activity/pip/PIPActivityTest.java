package draravex.instamag.photo.collage.maker.grid.activity.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "jp.wasabeef.glide.transformations", shadows = NoRenderScriptBlur.class)
public class PIPActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void png(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A square PIP frame as the store unpacks it: a border of the given colour over a clear middle,
     * and a shape whose opaque part is the middle square of the given side (of 100).
     */
    private void frame(String title, int border, int shapeSide) throws IOException {
        File dir = new File(app.getFilesDir(), Constants.TEMPLATE + "/Frames/" + title);
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(border);
        new Canvas(frame).drawRect(5, 5, 95, 95, clear());
        png(new File(dir, "frame.png"), frame);
        Bitmap shape = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        int from = (100 - shapeSide) / 2;
        new Canvas(shape).drawRect(from, from, from + shapeSide, from + shapeSide, new Paint());
        png(new File(dir, "shape.png"), shape);
    }

    private static Paint clear() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /** A photo of red and blue stripes 8 pixels wide: sharp, it has both; blurred, it is purple all over. */
    private String photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x += 16) {
            new Canvas(bitmap).drawRect(x, 0, x + 8, 400, paint(Color.RED));
            new Canvas(bitmap).drawRect(x + 8, 0, x + 16, 400, paint(Color.BLUE));
        }
        File file = new File(app.getCacheDir(), "picked.png");
        png(file, bitmap);
        return file.getAbsolutePath();
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** The greatest difference of red and blue along the middle 30% of row y (of 100) of the picture. */
    private static int contrast(Bitmap picture, int y) {
        int most = 0;
        for (int x = picture.getWidth() * 35 / 100; x < picture.getWidth() * 65 / 100; x++) {
            int pixel = picture.getPixel(x, picture.getHeight() * y / 100);
            most = Math.max(most, Math.abs(Color.red(pixel) - Color.blue(pixel)));
        }
        return most;
    }

    private PIPActivity open() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo());
        Intent intent = new Intent(app, PIPActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", paths)
                .putExtra(Constants.EXTRA_SOURCE, Constants.LAUNCH_DEFAULT);
        ActivityController<PIPActivity> controller = Robolectric.buildActivity(PIPActivity.class, intent);
        // A device with OpenGL ES 2.0, which GPUImage asks for.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        PIPActivity activity = controller.setup().visible().get();
        ViewGroup frameHolder = activity.findViewById(R.id.mainFrameLayout);
        waitUntil(() -> frameHolder.getChildCount() == 1 && activity.captureLayout.getWidth() > 0 && frameShown(activity));
        return activity;
    }

    /** The frame image is loaded (by Glide) into the frame layout shown last. */
    private static boolean frameShown(PIPActivity activity) {
        return ((ImageView) activity.findViewById(R.id.mainImage)).getDrawable() != null;
    }

    private Bitmap save(PIPActivity activity) throws InterruptedException {
        activity.findViewById(R.id.txtSave).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        return BitmapFactory.decodeFile(next[0].getStringExtra(Constants.INT_STORE_PATH));
    }

    @Test
    public void thePhotoShowsInTheFirstFrameShapeOverItsBlurredCopyAndTheSavedPictureGoesToShare() throws Exception {
        frame("A", Color.GREEN, 50);
        frame("B", Color.YELLOW, 80);
        PIPActivity activity = open();

        Bitmap saved = save(activity);
        // A square frame gives a square picture, saved 1024 wide.
        assertEquals(1024, saved.getWidth());
        assertEquals(1024, saved.getHeight());
        // The first frame's border lies over the picture's edge.
        int edge = saved.getPixel(saved.getWidth() / 2, 2);
        assertTrue(Color.red(edge) < 60 && Color.green(edge) > 200 && Color.blue(edge) < 60);
        // Inside the shape (the middle half) the photo is sharp; outside it, in the frame's clear
        // middle, the blurred copy shows.
        assertTrue(contrast(saved, 50) > 200);
        assertTrue(contrast(saved, 15) < 40);
    }

    @Test
    public void pickingAnotherFrameLaysItsFrameAndShapeOverThePhoto() throws Exception {
        frame("A", Color.GREEN, 50);
        frame("B", Color.YELLOW, 80);
        PIPActivity activity = open();
        // The PIP tab opens the frame lists.
        activity.smartTabLayout.getTabAt(0).performClick();
        RecyclerView frames = activity.findViewById(R.id.rvEffect);
        waitUntil(() -> frames.findViewHolderForAdapterPosition(1) != null);

        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> frameShown(activity));

        Bitmap saved = save(activity);
        int edge = saved.getPixel(saved.getWidth() / 2, 2);
        assertTrue(Color.red(edge) > 200 && Color.green(edge) > 200 && Color.blue(edge) < 60);
        // The second frame's shape reaches to 10% from the edge: the photo is sharp there now.
        assertTrue(contrast(saved, 15) > 200);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
