package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

    @Test
    public void cutsTheDiscOutOfThePickedPictureAndHandsItToTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 90, 200));
        canvas.drawCircle(200, 200, 100, paint);
        File file = new File(context.getCacheDir(), "disc.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(context, BackgroundRemovingActivity.class)
                .putExtra("New", "New")
                .putExtra("KEY_DATA_RESULT", file.getPath());
        BackgroundRemovingActivity activity = Robolectric.buildActivity(BackgroundRemovingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        activity.findViewById(R.id.saveTxtBtn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiCutEditActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cutOut = BitmapOutlineUtil.removePadding(AiCutEditActivity.CutOutBitmap);
        int centre = cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        assertEquals(200, Color.blue(centre));
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
    }
}
