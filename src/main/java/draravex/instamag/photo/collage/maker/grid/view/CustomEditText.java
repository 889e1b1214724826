/*
 * An edit text that, when the back key reaches it before the input method, hides the soft keyboard
 * and notifies the attached dialog fragment through dismissKeyBoard.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;

public class CustomEditText extends AppCompatEditText {
    private TextEditDialogFragment dialogFragment;
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            // The fragment field is used without a null check, so setOnEditText must be called
            // before a back press.
            dialogFragment.dismissKeyBoard();
        }
        // Returning false still lets the back event continue through normal dispatch.
        return false;
    }

    public void setOnEditText(TextEditDialogFragment callback){
        this.dialogFragment = callback ;
    }
}
