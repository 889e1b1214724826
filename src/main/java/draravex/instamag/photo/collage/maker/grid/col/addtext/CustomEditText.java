/*
 * Edit field that, on key code 4 arriving before the input method sees it, hides the soft keyboard
 * and tells the attached TextEditDialogFragment.
 */
package draravex.instamag.photo.collage.maker.grid.col.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private TextEditDialogFragment ApllyTextEditFragment;

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Other keys return false at once so normal handling continues, and the fragment must be
        // set through setOnEditText first or the call below throws.
        if (keyCode != 4) {
            return false;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        this.ApllyTextEditFragment.onBackKeyPressed();
        return false;
    }

    public void setOnEditText(TextEditDialogFragment textEditDialogFragment) {
        this.ApllyTextEditFragment = textEditDialogFragment;
    }
}
