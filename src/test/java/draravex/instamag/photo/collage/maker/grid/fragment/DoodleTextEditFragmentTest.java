/*
 * Checks the text-edit dialog's path from typing to its done callback inside a real activity. Text
 * and a colour are entered through the dialog's views, the preview is compared with the colour
 * adapter's selection, and the style and text that the callback hands back are captured for the
 * same checks.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;

@RunWith(RobolectricTestRunner.class)
public class DoodleTextEditFragmentTest {

    /** The typed text shows in the preview in the colour picked; done hands the brush the trimmed text and the style. */
    @Test
    public void typedTextAndColourReachTheTextBrush() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Slot 0 receives the style and slot 1 the text, because a lambda cannot assign to local
        // variables but can fill an array it captures.
        Object[] result = new Object[2];
        DoodleTextEditFragment dialog = DoodleTextEditFragment.show(activity, new DoodleTextStyleModel().getDefaultModel(), "", (style, text) -> {
            result[0] = style;
            result[1] = text;
        });
        // Runs the queued main-looper work so the dialog's view exists before requireView is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();

        ((EditText) root.findViewById(R.id.etChangeText)).setText("  hello ");
        RecyclerView colours = root.findViewById(R.id.rvTextColor);
        // Row 3 must already be laid out, because findViewHolderForAdapterPosition gives null for
        // a row with no bound holder.
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        TextView preview = root.findViewById(R.id.tvPreview);
        // The preview keeps the leading and trailing spaces, while the callback below gets
        // "hello", so trimming happens only on done.
        assertEquals("  hello ", preview.getText().toString());
        int picked = dialog.textColorAdapter.getSelectedColor();
        assertEquals(picked, preview.getCurrentTextColor());

        root.findViewById(R.id.ivDone).performClick();
        assertEquals("hello", result[1]);
        assertEquals(picked, ((DoodleTextStyleModel) result[0]).getTextColor());
        // The recorded position has to match the row tapped above, 3.
        assertEquals(3, ((DoodleTextStyleModel) result[0]).getColorPosition());
    }
}
