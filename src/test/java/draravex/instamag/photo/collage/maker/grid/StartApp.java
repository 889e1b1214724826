package draravex.instamag.photo.collage.maker.grid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, its looper run, each activity
 * that a screen starts followed; prints the class of the screen it reaches and writes a PNG of its window to
 * target/start-screen.png. Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("START: the manifest names no launcher activity yet");
            return;
        }
        Activity screen = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("START: " + type.getName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 30 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                Thread.sleep(100); // lets work that a screen started on other threads post its results
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        System.out.println("START: reached " + screen.getClass().getName());
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot target/start-screen.png");
    }
}
