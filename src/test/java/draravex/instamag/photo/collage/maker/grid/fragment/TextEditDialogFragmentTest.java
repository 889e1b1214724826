/*
 * Walks the text editing dialog through two sessions that share one listener, which records each
 * callback as a string in order. The first session opens the dialog empty with a mirror TextView,
 * types text and confirms; the second opens it on existing properties, empties the input and backs
 * out. The final checks cover the recorded order, the mirror's text and that the properties object
 * passed in was left unchanged.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;

@RunWith(RobolectricTestRunner.class)
public class TextEditDialogFragmentTest {

    @Test
    public void typedTextIsMirroredAndHandedBackOnDoneAndBackLeavesWithoutIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView mirror = new TextView(activity);
        List<String> heard = new ArrayList<>();
        // Each callback appends to heard, so the final list shows both which callbacks fired and
        // in what order.
        TextEditDialogFragment.TextEditor editor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties properties) {
                heard.add("done " + properties.getText());
            }

            @Override
            public void onBackButton() {
                heard.add("back");
            }
        };

        TextEditDialogFragment dialog = TextEditDialogFragment.show(activity, mirror);
        dialog.setOnTextEditorListener(editor);
        // Idling runs the pending show transaction, so requireView can return the inflated view.
        ShadowLooper.idleMainLooper();
        EditText input = dialog.requireView().findViewById(R.id.textEditInput);
        input.setText("Summer");
        // Checked right after setText with no idle, so the mirror must be updated synchronously as
        // the text changes.
        assertEquals("Summer", mirror.getText().toString());
        dialog.requireView().findViewById(R.id.textEditDone).performClick();
        ShadowLooper.idleMainLooper();
        // isAdded being false shows that done also dismissed the dialog.
        assertFalse(dialog.isAdded());

        AddTextProperties existing = AddTextProperties.getDefaultProperties();
        existing.setText("Old");
        dialog = TextEditDialogFragment.show(activity, existing, mirror);
        dialog.setOnTextEditorListener(editor);
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.requireView().findViewById(R.id.textEditInput)).setText("");
        dialog.requireView().findViewById(R.id.textEditBack).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("done Summer", "back"), heard);
        // The editor removes a sticker whose text was emptied before leaving.
        assertEquals("", mirror.getText());
        // existing still reads Old after its text was emptied in the dialog, so backing out does
        // not write edits into the properties the dialog was opened with.
        assertEquals("Old", existing.getText());
    }
}
