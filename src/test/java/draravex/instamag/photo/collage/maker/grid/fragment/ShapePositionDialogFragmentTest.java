/*
 * Checks that the shape-position dialog is restored by the fragment manager when its activity is
 * recreated, as on rotation. A 60 x 60 shape and photo are wrapped in a DrawableItem, the dialog
 * is shown, the activity is rebuilt through its controller, and the first fragment of the new
 * activity's manager must be this dialog type.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.DrawableItem;

@RunWith(RobolectricTestRunner.class)
public class ShapePositionDialogFragmentTest {

    /** The position dialog, left open while the screen is rotated, comes back with the recreated screen. */
    @Test
    public void theOpenDialogSurvivesRecreation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        Bitmap shape = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        DrawableItem item = new DrawableItem(activity, photo, new BitmapDrawable(activity.getResources(), shape), null, 300, 300);
        new ShapePositionDialogFragment(shape, photo, item, 300, 300, 400).showDialogFragment(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity; controller.get() then returns the new
        // instance, so the check reads the rebuilt fragment manager rather than the old one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof ShapePositionDialogFragment);
    }
}
