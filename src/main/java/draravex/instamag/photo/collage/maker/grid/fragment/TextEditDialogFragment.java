/*
 * Shows a full-screen editor for the text of one sticker and reports the outcome through a
 * TextEditor listener. show sets the properties and the mirror view on a new fragment before
 * showing it. onViewCreated then fills the input, keeps the mirror in step with every keystroke
 * and wires the back and done buttons. Done writes the text into the same properties object and
 * reports onDone; the back button, the input's own back handling and a cancelled dialog each
 * report onBackButton.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.view.CustomEditText;

/**
 * Full-screen text entry for text stickers. The editor's TextView mirrors what is typed, so the
 * editor can tell an emptied text on back; Done hands the properties back with the new text.
 */
public class TextEditDialogFragment extends DialogFragment {
    /**
     * The tag under which show adds the dialog to the activity's fragment manager.
     */
    public static final String TAG = "TextEditDialogFragment";

    /**
     * Set by show as plain fields, not arguments, so they are lost if the fragment is recreated;
     * onViewCreated then falls back to default properties, and the mirror and listener stay null.
     */
    private AddTextProperties addTextProperties;
    private TextView mirrorTextView;
    private CustomEditText addTextEditText;
    private TextEditor textEditor;

    /**
     * The fragment manager needs this public no-argument constructor to recreate the dialog.
     */
    public TextEditDialogFragment() {
    }

    /**
     * A new text, starting from the default properties.
     */
    public static TextEditDialogFragment show(@NonNull AppCompatActivity activity, TextView textView) {
        return show(activity, AddTextProperties.getDefaultProperties(), textView);
    }

    /**
     * Edits the text of the given properties; Done returns the same object with the new text.
     */
    public static TextEditDialogFragment show(@NonNull AppCompatActivity activity, AddTextProperties addTextProperties, TextView textView) {
        TextEditDialogFragment fragment = new TextEditDialogFragment();
        // The fields are filled before show commits the transaction, so they are in place when
        // onViewCreated runs.
        fragment.addTextProperties = addTextProperties;
        fragment.mirrorTextView = textView;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created. Stretching it to full size with
        // a transparent background, and setting SOFT_INPUT_STATE_VISIBLE, opens the keyboard
        // together with the editor.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (addTextProperties == null) {
            addTextProperties = AddTextProperties.getDefaultProperties();
        }
        addTextEditText = view.findViewById(R.id.textEditInput);
        // Gives the input a reference to this dialog so that it can call dismissKeyBoard.
        addTextEditText.setOnEditText(this);
        // A null text shows as empty, and the cursor goes to the end of any existing text.
        String text = addTextProperties.getText() != null ? addTextProperties.getText() : "";
        addTextEditText.setText(text);
        addTextEditText.setSelection(text.length());
        // Mirrored once here because the setText above ran before the watcher was added.
        setMirrorText(text);
        addTextEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setMirrorText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addTextEditText.requestFocus();

        view.findViewById(R.id.textEditBack).setOnClickListener(v -> dismissKeyBoard());
        view.findViewById(R.id.textEditDone).setOnClickListener(v -> {
            // The order matters: the text is stored, the keyboard is hidden while the input still
            // has a window token, the dialog goes, and only then does the editor hear onDone with
            // the changed object.
            String newText = addTextEditText.getText() != null ? addTextEditText.getText().toString() : "";
            addTextProperties.setText(newText);
            setMirrorText(newText);
            hideKeyboard();
            dismiss();
            if (textEditor != null) {
                textEditor.onDone(addTextProperties);
            }
        });
    }

    private void setMirrorText(String text) {
        if (mirrorTextView != null) {
            mirrorTextView.setText(text);
        }
    }

    /**
     * Works through the input's window token, and does nothing before the view exists.
     */
    private void hideKeyboard() {
        if (addTextEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) addTextEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(addTextEditText.getWindowToken(), 0);
        }
    }

    /**
     * Leaves without applying the text: the keyboard closes, the dialog goes and the editor hears
     * onBackButton. CustomEditText calls it when back closes the keyboard.
     */
    public void dismissKeyBoard() {
        hideKeyboard();
        // Guards against dismissing a fragment that is no longer attached.
        if (isAdded()) {
            dismiss();
        }
        if (textEditor != null) {
            textEditor.onBackButton();
        }
    }

    /**
     * Back with the keyboard already closed cancels the dialog: the editor hears it the same way.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (textEditor != null) {
            textEditor.onBackButton();
        }
    }

    public interface TextEditor {
        void onDone(AddTextProperties addTextProperties);

        void onBackButton();
    }
}
