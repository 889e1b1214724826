/*
 * Drives the shape-cropping dialog through one pick-and-confirm pass and checks the callback's
 * bitmaps pixel by pixel. The test opens the dialog on a solid red 60 x 60 photo, counts the shape
 * list, taps one shape, and presses done. Each step that posts work is followed by idling the main
 * looper, so inflation, the switch between crop views and the done handler have run before
 * anything is asserted.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * NATIVE graphics mode makes canvas drawing produce real pixels, which the closing getPixel checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeDialogFragmentTest {

    /** A shape picked from the 21 bundled ones masks the photo; done hands back the original and the masked image. */
    @Test
    public void shapeMasksThePhoto() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A two-slot array lets the lambda store its results, since a lambda can only capture
        // effectively final locals; slot 0 receives the original and slot 1 the shaped bitmap.
        Bitmap[] result = new Bitmap[2];
        ShapeDialogFragment dialog = ShapeDialogFragment.show(activity, photo, (original, shaped) -> {
            result[0] = original;
            result[1] = shaped;
        });
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        RecyclerView shapes = root.findViewById(R.id.rvShapeLoad);
        assertEquals(21, shapes.getAdapter().getItemCount());
        // the free cropper shows first
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivCropView).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ivSplashCropView).getVisibility());

        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // idleFor moves the looper clock forward 100 ms, so work the tap posted with a short delay
        // also runs; a plain idle would leave that work queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, root.findViewById(R.id.ivCropView).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivSplashCropView).getVisibility());

        root.findViewById(R.id.shapeDoneArrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very instance passed to show to come back, not an equal copy.
        assertSame(photo, result[0]);
        assertNotNull(result[1]);
        Bitmap shaped = result[1];
        // the photo shows inside the shape and nothing outside it
        assertEquals(Color.RED, shaped.getPixel(shaped.getWidth() / 2, shaped.getHeight() / 2));
        // Only the alpha channel is compared at the corner, so any colour bits left in a fully
        // transparent pixel do not fail the check.
        assertEquals(0, Color.alpha(shaped.getPixel(0, 0)));
    }
}
