/*
 * Opens CropDialogFragment over a bare activity with a 200x100 bitmap, rotates it right once,
 * picks a fixed ratio and saves, then checks the bitmap handed to the callback. The save completes
 * off the main thread, so the test polls for the callback's result while idling the main looper.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import draravex.instamag.photo.collage.maker.grid.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropDialogFragmentTest {

    /** Rotating turns the photo; a fixed ratio picked crops to that ratio; save hands the crop to the caller. */
    @Test
    public void rotatedPhotoIsCroppedToPickedRatio() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A one-slot array so the callback lambda can store the result the test reads back.
        Bitmap[] cropped = new Bitmap[1];
        CropDialogFragment dialog = CropDialogFragment.show(activity, bitmap -> cropped[0] = bitmap, photo);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();

        // After the switch to rotate, the ratio container stays shown while the fixed ratio list
        // is hidden.
        root.findViewById(R.id.tvRotate).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llRatioLayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fixed_ratio_list).getVisibility());
        root.findViewById(R.id.llRightRotate).performClick();
        root.findViewById(R.id.tvCrop).performClick();
        RecyclerView ratios = root.findViewById(R.id.fixed_ratio_list);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick(); // 3:4
        // Gives the crop view 500 ms of main-looper time to apply the picked ratio before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        root.findViewById(R.id.imgSave).performClick();
        // Up to 250 polls 20 ms apart, about 5 seconds.
        for (int i = 0; i < 250 && cropped[0] == null; i++) { // the save runs through an AsyncTask
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(cropped[0]);
        // the turned photo is 100 wide and 200 high: its largest 3:4 crop is 100 x 133
        assertEquals(100, cropped[0].getWidth());
        // Full height 200 is too tall for 3:4 at width 100, so the width stays 100 and the height
        // is 100 * 4 / 3 = 133.3; the tolerance of 1 absorbs rounding.
        assertEquals(133, cropped[0].getHeight(), 1);
    }
}
