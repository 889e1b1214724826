/*
 * Robolectric tests, with native graphics, that drive BackgroundRemovingActivity with pictures
 * drawn in code and check the cut-out it passes on. Each picture is written to a file and named in
 * the intent. After a short wait Done is tapped, and the result is read from the static
 * AiCutEditActivity.CutOutBitmap with its padding removed. Points are given in picture coordinates
 * and scaled to the cut-out's size before their alpha is read. A person must come out opaque, and
 * every background point must come out fully transparent.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundRemovingActivityTest {

    /**
     * The face is checked for this exact colour on the cut-out, so the cut must leave face pixels
     * unchanged.
     */
    private static final int SKIN = Color.rgb(224, 172, 140);
    private static final int SHIRT = Color.rgb(150, 30, 40);

    /** Picks the picture, lets the cut-out run, taps Done and returns the cut-out without padding. */
    private static Bitmap cut(Bitmap picture) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same file name is used on every call, so each picture overwrites the last one.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, BackgroundRemovingActivity.class)
                .putExtra("New", "New")
                .putExtra("KEY_DATA_RESULT", file.getPath());
        BackgroundRemovingActivity activity = Robolectric.buildActivity(BackgroundRemovingActivity.class, intent).setup().get();
        // Half a second of looper time lets the cut-out run before Done is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.saveTxtBtn).performClick();
        assertEquals(AiCutEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The padding added for the editor is removed so that the cut-out can be compared with the
        // picture.
        return BitmapOutlineUtil.removePadding(AiCutEditActivity.CutOutBitmap);
    }

    /** The alpha of the cut-out at the picture's pixel (x, y). */
    private static int alpha(Bitmap cutOut, Bitmap picture, int x, int y) {
        // Scales the point with integer division. For example, a 150 x 200 cut-out of a 300 x 400
        // picture maps (150, 175) to (75, 87).
        return Color.alpha(cutOut.getPixel(x * cutOut.getWidth() / picture.getWidth(), y * cutOut.getHeight() / picture.getHeight()));
    }

    /**
     * A head and shoulders, 300 x 400, on a plain background or on sky above sand: hair, a face
     * (with eyes a face the Huawei people path takes; without, the ML Kit path), a mouth, a neck
     * and a shirt from shirtLeft to 300 - shirtLeft at the bottom.
     */
    private static Bitmap portrait(boolean beach, boolean eyes, int shirtLeft) {
        // The shapes are drawn in this order: background, sand from y 250, shirt, hair oval, neck,
        // face, eyes, mouth. Later shapes paint over earlier ones, so the face covers the lower
        // part of the hair.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(beach ? Color.rgb(135, 190, 235) : Color.rgb(200, 215, 230));
        Paint paint = new Paint();
        if (beach) {
            paint.setColor(Color.rgb(200, 160, 60));
            canvas.drawRect(0, 250, 300, 400, paint);
        }
        paint.setColor(SHIRT);
        // The shirt runs from y 300 to 460, below the 400 px picture, so only its top corners are
        // rounded inside the picture. With shirtLeft 0 it fills the full width at the bottom.
        canvas.drawRoundRect(new RectF(shirtLeft, 300, 300 - shirtLeft, 460), 60, 60, paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawOval(new RectF(80, 60, 220, 200), paint);
        paint.setColor(SKIN);
        canvas.drawRect(130, 220, 170, 310, paint);
        canvas.drawOval(new RectF(95, 100, 205, 250), paint);
        if (eyes) {
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawOval(new RectF(115, 150, 135, 162), paint);
            canvas.drawOval(new RectF(165, 150, 185, 162), paint);
        }
        paint.setColor(Color.rgb(190, 40, 50));
        canvas.drawOval(new RectF(130, 205, 170, 218), paint);
        return picture;
    }

    /**
     * A person is cut whole, face, eyes, mouth and shoulders with it, and the background goes,
     * plain or sky above sand, on both paths; the people path keeps shoulders that fill the
     * bottom of the picture.
     */
    @Test
    public void cutsAPersonWholeOutOfAPlainOrTwoColouredBackground() throws Exception {
        // Each case is {beach, eyes, shirtLeft}; the full-width shirt, shirtLeft 0, is used only
        // with a plain background and eyes.
        Object[][] cases = {{false, true, 0}, {true, true, 60}, {false, false, 60}, {true, false, 60}};
        for (Object[] c : cases) {
            Bitmap picture = portrait((Boolean) c[0], (Boolean) c[1], (Integer) c[2]);
            Bitmap cutOut = cut(picture);
            String name = "beach " + c[0] + ", eyes " + c[1] + " at ";
            // The points are the face centre, the left eye, the mouth, the hair above the face
            // (which starts at y 100), the neck, the shirt, and a point 10 px inside the shirt's
            // left edge near the bottom.
            int[][] person = {{150, 175}, {125, 156}, {150, 211}, {150, 80}, {150, 270}, {150, 350}, {(Integer) c[2] + 10, 390}};
            for (int[] p : person) {
                assertEquals(name + p[0] + "," + p[1], 255, alpha(cutOut, picture, p[0], p[1]));
            }
            // x at half the width and y at 175/400 of the height fall on the face centre, which
            // must keep its colour exactly.
            assertEquals(SKIN, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() * 175 / 400));
            // The background points are: the top-left corner, a point left of the hair, a point on
            // the right side, a point at y 270 (sand on the beach) and a point at (280, 290), just
            // above where the shirt starts at y 300.
            int[][] background = {{10, 10}, {40, 200}, {280, 240}, {20, 270}, {280, 290}};
            for (int[] p : background) {
                assertEquals(name + p[0] + "," + p[1], 0, alpha(cutOut, picture, p[0], p[1]));
            }
        }
    }

    @Test
    public void cutsTheDiscOutOfThePickedPictureAndHandsItToTheEditor() throws Exception {
        // A blue disc of radius 100 on a light grey 400 x 400 picture; its centre must stay opaque
        // with blue exactly 200, and the corner must be cut away.
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 90, 200));
        canvas.drawCircle(200, 200, 100, paint);

        Bitmap cutOut = cut(picture);
        int centre = cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        assertEquals(200, Color.blue(centre));
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
    }
}
