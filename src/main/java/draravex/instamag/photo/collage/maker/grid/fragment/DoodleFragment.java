/*
 * Hosts the doodle tool panel and turns each user choice into a call on an
 * onDoodleOperationListener, which onAttach takes from the host activity when it implements that
 * interface. onCreateView loads the color list, binds views, builds the adapters, sets up the seek
 * bars and wires the click and tab listeners, in that order, because each later step uses views or
 * adapters from the earlier ones. The tab bar picks one of four panels (brush, magic, text,
 * erase), and visibleBrushMenu replays that panel's current selection to the listener so the
 * drawing mode follows the visible panel. While a size bar is dragged, a short-lived dialog shows
 * a preview of the size. Text is edited in DoodleTextEditFragment, and the style it returns is
 * kept in textStyleModel for later text selections.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.BrushAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.MagicBrushAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.PatternAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.listener.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.listener.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushSizeView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All views and adapters are created in onCreateView, so the public methods that touch them, such
 * as visibleBrushMenu, need the view to exist first.
 */
public class DoodleFragment extends Fragment {
    LinearLayout brushLayout;
    LinearLayout textLayout;
    LinearLayout magicLayout;
    LinearLayout brushSizeLayout;
    LinearLayout eraseLayout;
    /**
     * Holds the shared color selection; brush selections and tab switches read getSelectedColor
     * from it rather than storing a color here.
     */
    public ColorAdapter colorBrushAdapter;
    /**
     * Stays null until onCreateView fills in a default, and is replaced by the style returned from
     * each text edit; visibleBrushMenu reads it without a null check.
     */
    public DoodleTextStyleModel textStyleModel = null;
    public TabLayout doodleTab;
    RecyclerView colorRecycler;
    public BrushAdapter brushAdapter;
    RecyclerView brushRecycler;
    TextView patternLabel;
    TextView emojiLabel;
    TextView atmosphereLabel;
    public PatternAdapter patternAdapter;
    RecyclerView patternRecycler;
    RecyclerView emojiRecycler;
    public MagicBrushAdapter emojiMagicAdapter;
    RecyclerView atmosphereRecycler;
    public MagicBrushAdapter atmosphereMagicAdapter;
    public SeekBar brushSize;
    public SeekBar eraseSize;
    ImageView editTextIcon;
    TextView doodleText;
    ImageView removeButton;
    ImageView addButton;
    /**
     * Raw list that onCreateView replaces with the fetched colors; the color click handler casts
     * its elements to Integer.
     */
    List colorList = new ArrayList<>();
    Utils utils = new Utils();
    /**
     * Null when the host does not implement the interface and nothing assigns it, so every
     * callback below checks it first.
     */
    public onDoodleOperationListener onDoodleOperationListener;
    private InputMethodManager inputMethodManager;

    /**
     * Starts at 0, so the first tap on the text controls is always more than 1000 ms after it and
     * is accepted.
     */
    private long lastClickTime = 0;

    /**
     * bindViews must run first, since each adapter receives its RecyclerView; each adapter
     * callback forwards the current pick, usually with brushSize's progress as the size.
     */
    private void initAdapters() {

        colorBrushAdapter = new ColorAdapter(getContext(), colorList, Boolean.FALSE, true, colorRecycler, new ColorAdapter.OnOutLineColorItemClicked() {
            @Override
            public void OutLinecolorClicked(int pos) {
                if (onDoodleOperationListener != null) {
                    // pos indexes colorList, the same list passed to the adapter, so both stay
                    // aligned only while that list is not swapped.
                    onDoodleOperationListener.onColorSelect((Integer) colorList.get(pos), pos);
                }
            }
        });
        colorRecycler.setAdapter(colorBrushAdapter);


        brushAdapter = new BrushAdapter(getContext(), new BrushAdapter.onBrushSelectListener() {
            @Override
            public void onBrushSelect(int brushType) {
                // Brush types 0, 1 and 2 map to line, dash and neon; any other value sends
                // nothing. Color comes from the color adapter and size from brushSize, e.g. the
                // initial 40.
                if (brushType == 0) {
                    if (onDoodleOperationListener != null) {
                        onDoodleOperationListener.onLineSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                    }
                } else if (brushType == 1) {
                    if (onDoodleOperationListener != null) {
                        onDoodleOperationListener.onDashSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                    }
                } else if (brushType == 2) {
                    if (onDoodleOperationListener != null) {
                        onDoodleOperationListener.onNeonSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                    }
                }

            }
        });
        brushRecycler.setAdapter(brushAdapter);


        patternAdapter = new PatternAdapter(getContext(), patternRecycler, new BrushPatternListener() {
            @Override
            public void onPatternDrawChanged(Drawable drawable) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onPatternSelect(drawable);
                }
            }
        });
        patternRecycler.setAdapter(patternAdapter);


        // Emoji and atmosphere share the MagicBrushAdapter class and differ only by their item
        // list and the isEmoji flag sent to the listener, true here.
        emojiMagicAdapter = new MagicBrushAdapter(getContext(), emojiRecycler, utils.emojiMagicList(getContext()), new BrushMagicListener() {
            @Override
            public void onMagicChanged(DrawBitmapModel drawBitmapModel) {
                if (onDoodleOperationListener != null) {
                    // Sends the adapter's selected model rather than the drawBitmapModel argument,
                    // so the value matches what the adapter marks as selected.
                    onDoodleOperationListener.onMagicSelect(true, emojiMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            }
        });
        emojiRecycler.setAdapter(emojiMagicAdapter);

        atmosphereMagicAdapter = new MagicBrushAdapter(getContext(), atmosphereRecycler, utils.atmosphereMagicList(getContext()), new BrushMagicListener() {
            @Override
            public void onMagicChanged(DrawBitmapModel drawBitmapModel) {
                if (onDoodleOperationListener != null) {
                    // Same as the emoji callback but with isEmoji false; the size still comes from
                    // brushSize, not eraseSize.
                    onDoodleOperationListener.onMagicSelect(false, atmosphereMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            }

        });
        atmosphereRecycler.setAdapter(atmosphereMagicAdapter);
    }

    /**
     * Both bars get the range 1 to 100 with 40 as the start; their listeners differ only in which
     * callback they forward to.
     */
    private void initSeekBars() {
        brushSize.setMinProgress(1);
        brushSize.setMaxProgress(100);
        brushSize.setProgress(40);
        eraseSize.setMinProgress(1);
        eraseSize.setMaxProgress(100);
        eraseSize.setProgress(40);
        eraseSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Does nothing visible until a drag has created the preview dialog, since
                // progressText and brushSizePreview are null before that.
                updateBrushPreview(i);
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onDoodleEraseSeekBarMove(seekBar, i, b);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A new dialog is built on every touch start, and the preview is then filled at
                // once with the current value, so it is correct before the first move.
                brushSizeDialog(getContext());
                updateBrushPreview(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The dialog is built with setCancelable(false), so the back key does not close it
                // and releasing the thumb is what normally closes it.
                if (brushDialog != null) {
                    if (brushDialog.isShowing()) {
                        brushDialog.dismiss();
                    }
                }
            }
        });
        brushSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                updateBrushPreview(i);
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onDoodleSizeSeekBarMove(seekBar, i, b);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drag handling for brushSize mirrors eraseSize: a preview dialog while touching,
                // closed on release.
                brushSizeDialog(getContext());
                updateBrushPreview(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushDialog != null) {
                    if (brushDialog.isShowing()) {
                        brushDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Needs bindViews and initAdapters done, because the handlers use the bound labels, recyclers
     * and adapters.
     */
    private void initListeners() {
        // The three labels act as sub-tabs of the magic panel: each one marks itself in the accent
        // color, shows only its own list, reselects that adapter's stored item and resends it so
        // the drawing mode matches the visible list.
        patternLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                emojiLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                atmosphereLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                patternRecycler.setVisibility(View.VISIBLE);
                emojiRecycler.setVisibility(View.GONE);
                atmosphereRecycler.setVisibility(View.GONE);
                patternAdapter.setSelection(patternAdapter.getSelected());
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onPatternSelect(patternAdapter.selectedPattern());
                }
            }
        });
        emojiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                emojiLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                atmosphereLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                patternRecycler.setVisibility(View.GONE);
                emojiRecycler.setVisibility(View.VISIBLE);
                atmosphereRecycler.setVisibility(View.GONE);
                emojiMagicAdapter.setSelection(emojiMagicAdapter.selectedIndex);
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onMagicSelect(true, emojiMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            }
        });
        atmosphereLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                emojiLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                atmosphereLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                patternRecycler.setVisibility(View.GONE);
                emojiRecycler.setVisibility(View.GONE);
                atmosphereRecycler.setVisibility(View.VISIBLE);
                atmosphereMagicAdapter.setSelection(atmosphereMagicAdapter.selectedIndex);
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onMagicSelect(false, atmosphereMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            }
        });
        // Only a change of tab switches panels; reselecting the current tab does nothing.
        doodleTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position maps in visibleBrushMenu to 0 brush, 1 magic, 2 text and anything
                // else erase.
                visibleBrushMenu(doodleTab.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The text and its icon open the same editor; the debounce in showTextEditDialog stops two
        // quick taps from opening it twice.
        doodleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextEditDialog();
            }
        });
        editTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextEditDialog();
            }
        });


        // Steps the eraser size up by 2, capped at the maximum: 40 becomes 42, while 99 becomes
        // 100 rather than 101. Only eraseSize changes here.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int progress = eraseSize.getProgress(), max = eraseSize.getMaxProgress();

                if ((progress + 2) <= max) {
                    eraseSize.setProgress(progress + 2);
                } else {
                    eraseSize.setProgress(max);
                }
            }
        });
        // Steps the eraser size down by 2, floored at the minimum: 40 becomes 38, while 2 becomes
        // 1 rather than 0.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int progress = eraseSize.getProgress(), min = eraseSize.getMinProgress();

                if ((progress - 2) >= min) {
                    eraseSize.setProgress(progress - 2);
                } else {
                    eraseSize.setProgress(min);
                }
            }
        });

    }

    /**
     * Lookups against the inflated layout; the ids must exist there, or the fields stay null and
     * later setup fails.
     */
    private void bindViews(View view) {
        doodleTab = view.findViewById(R.id.doodleTab);
        brushLayout = view.findViewById(R.id.llBrushLayout);
        magicLayout = view.findViewById(R.id.llMagicLayout);
        textLayout = view.findViewById(R.id.llTextLayout);
        eraseLayout = view.findViewById(R.id.llEraseLayout);
        brushSizeLayout = view.findViewById(R.id.llBrushSize);
        colorRecycler = view.findViewById(R.id.rvColorBrush);
        brushRecycler = view.findViewById(R.id.rvBrush);
        patternLabel = view.findViewById(R.id.tvPattern);
        emojiLabel = view.findViewById(R.id.tvEmoji);
        atmosphereLabel = view.findViewById(R.id.tvAtmosphere);
        patternRecycler = view.findViewById(R.id.rvPattern);
        emojiRecycler = view.findViewById(R.id.rvEmoji);
        atmosphereRecycler = view.findViewById(R.id.rvAtmosphere);
        brushSize = view.findViewById(R.id.brushSize);
        eraseSize = view.findViewById(R.id.eraseSize);
        editTextIcon = view.findViewById(R.id.ivEditText);
        doodleText = view.findViewById(R.id.tvDoodle);
        removeButton = view.findViewById(R.id.ivRemove);
        addButton = view.findViewById(R.id.ivAdd);
    }

    /**
     * Taps within 1000 ms of the last accepted tap are dropped, e.g. an accepted tap at 5000 ms
     * followed by one at 5600 ms. Only accepted taps update lastClickTime.
     */
    private void showTextEditDialog() {  // Preventing multiple clicks, using threshold of 1000 ms

        long currentClickTime = System.currentTimeMillis();
        long diff = currentClickTime - lastClickTime;

        if (diff < 1000) {
            return;
        }
        lastClickTime = currentClickTime;
        // The editor gets the current text trimmed, or an empty string when it is blank.
        String textValue = "";
        if (!doodleText.getText().toString().trim().isEmpty()) {
            textValue = doodleText.getText().toString().trim();
        }
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        DoodleTextEditFragment.show((AppCompatActivity) getActivity(), textStyleModel, textValue, new DoodleTextEditFragment.OnEditTextListener() {

            @Override
            public void finishEdit(DoodleTextStyleModel textStyle, String text) {
                // The returned style is kept even when the text is empty; in that case a toast is
                // shown and the listener still gets an empty string.
                textStyleModel = textStyle;
                doodleText.setText(text);
                if (doodleText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter Text...", Toast.LENGTH_SHORT).show();
                    if (onDoodleOperationListener != null) {
                        onDoodleOperationListener.onTextModeDone(textStyleModel, "");
                    }
                } else {
                    if (onDoodleOperationListener != null) {
                        // The listener gets the trimmed text, while the view keeps the text
                        // exactly as returned.
                        onDoodleOperationListener.onTextModeDone(textStyleModel, doodleText.getText().toString().trim());
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {                                               // attach context..
        super.onAttach(context);
        // Sets the listener only when the host implements it; otherwise the field keeps whatever
        // value it already had.
        if (context instanceof onDoodleOperationListener) {
            onDoodleOperationListener = (onDoodleOperationListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {       // inflate view..
        View rootView = inflater.inflate(R.layout.fragment_doodle, container, false);
        // Hides any open soft keyboard for the activity window while the panel is being built.
        inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
        // fetch color list....
        colorList = utils.fetchTextStickerColor("");
        // bind views..
        bindViews(rootView);
        // init adapters..
        initAdapters();
        // init seek bars..
        initSeekBars();
        // init listener..
        initListeners();

        // Runs only when no style exists yet, so a style from an earlier edit is kept if the view
        // is built again.
        if (textStyleModel == null) {
            textStyleModel = new DoodleTextStyleModel();
            textStyleModel = textStyleModel.getDefaultModel();
        }
        return rootView;
    }

    /**
     * Hides every panel, then shows the one for position and resends its current selection to the
     * listener; the size bar stays visible for every panel except erase.
     */
    public void visibleBrushMenu(int position) {
        brushLayout.setVisibility(View.GONE);
        magicLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        eraseLayout.setVisibility(View.GONE);
        brushSizeLayout.setVisibility(View.VISIBLE);
        if (position == 0) { // brush
            brushLayout.setVisibility(View.VISIBLE);
            // Reapplies the stored color selection so its highlight shows again after the panel
            // was hidden.
            colorBrushAdapter.setSelection(colorBrushAdapter.getCurrentSelectItem());
            // currentSelectItem uses the same 0, 1, 2 codes as brushType in initAdapters; other
            // values send nothing.
            if (brushAdapter.currentSelectItem == 0) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onLineSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                }
            } else if (brushAdapter.currentSelectItem == 1) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onDashSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                }
            } else if (brushAdapter.currentSelectItem == 2) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onNeonSelect(colorBrushAdapter.getSelectedColor(), brushSize.getProgress());
                }
            }
        } else if (position == 1) { // magic
            magicLayout.setVisibility(View.VISIBLE);
            // All three magic adapters are reselected, but only the list that is currently visible
            // is reported to the listener.
            patternAdapter.setSelection(patternAdapter.getSelected());
            emojiMagicAdapter.setSelection(emojiMagicAdapter.selectedIndex);
            atmosphereMagicAdapter.setSelection(atmosphereMagicAdapter.selectedIndex);
            // The visible sub-list picks the callback; if none is visible, nothing is sent.
            if (patternRecycler.getVisibility() == View.VISIBLE) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onPatternSelect(patternAdapter.selectedPattern());
                }
            } else if (emojiRecycler.getVisibility() == View.VISIBLE) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onMagicSelect(true, emojiMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            } else if (atmosphereRecycler.getVisibility() == View.VISIBLE) {
                if (onDoodleOperationListener != null) {
                    onDoodleOperationListener.onMagicSelect(false, atmosphereMagicAdapter.getSelectedModel(), brushSize.getProgress());
                }
            }
        } else if (position == 2) { // text
            textLayout.setVisibility(View.VISIBLE);

            if (onDoodleOperationListener != null) {
                // Both branches send the same values; the second passes an explicit null typeface.
                // The brush size is used as the text size.
                if (textStyleModel.getFontTypeFace() != null) {
                    onDoodleOperationListener.onTextSelect(brushSize.getProgress(), textStyleModel.getTextColor(), textStyleModel.getBackGroundColor(), textStyleModel.getBorderColor(), textStyleModel.getFontTypeFace());
                } else {
                    onDoodleOperationListener.onTextSelect(brushSize.getProgress(), textStyleModel.getTextColor(), textStyleModel.getBackGroundColor(), textStyleModel.getBorderColor(), null);
                }

            }
        } else { // erase
            // Erase swaps the brush size bar for the erase panel, which has its own size bar and
            // the plus and minus buttons.
            brushSizeLayout.setVisibility(View.GONE);
            eraseLayout.setVisibility(View.VISIBLE);
            if (onDoodleOperationListener != null) {
                onDoodleOperationListener.onEraseSelect();
            }
        }
    }

    /**
     * These three fields are shared by the seek bar listeners and brushSizeDialog, and each new
     * dialog replaces them.
     */
    Dialog brushDialog;
    BrushSizeView brushSizePreview;
    TextView progressText;

    /**
     * Safe to call before any dialog exists; the progress is shown as a plain decimal string, e.g.
     * "40".
     */
    private void updateBrushPreview(int progress) {
        if (progressText != null) {
            progressText.setText("" + progress);
        }
        if (brushSizePreview != null) {
            brushSizePreview.setBrushSize(progress);
        }
    }

    /**
     * Closes any open preview, then builds a centered, wrap-content dialog with a transparent
     * background and 0.30 dim. It stores and returns the dialog, which has no title and cannot be
     * canceled.
     */
    public Dialog brushSizeDialog(Context context) {
        if (brushDialog != null) {
            if (brushDialog.isShowing()) {
                brushDialog.dismiss();
            }
        }
        brushDialog = new Dialog(context, R.style.CustomDialogTheme);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        brushDialog.setContentView(R.layout.dialog_brush_size_show);
        brushDialog.setCancelable(false);
        Window window = brushDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Starts from the window's current attributes so only the dim, size and gravity set
            // below are changed.
            params.copyFrom(window.getAttributes());
            params.dimAmount = 0.30f;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Looked up only after setContentView so the preview views exist; updateBrushPreview
        // writes to them.
        brushSizePreview = brushDialog.findViewById(R.id.ivSizePreview);
        progressText = brushDialog.findViewById(R.id.tvProgress);
        brushDialog.show();

        return brushDialog;
    }


    /**
     * Implemented by the host activity; each method receives the fragment's current selection for
     * one tool.
     */
    public interface onDoodleOperationListener {
        public void onColorSelect(int color, int pos);

        public void onLineSelect(int color, int size);

        public void onDashSelect(int color, int size);

        public void onNeonSelect(int color, int size);

        public void onEraseSelect();

        public void onPatternSelect(Drawable drawable);

        /**
         * isEmoji is true for the emoji list and false for the atmosphere list; size is
         * brushSize's progress.
         */
        public void onMagicSelect(boolean isEmoji, DrawBitmapModel drawBitmapModel, int size);

        public void onTextSelect(int size, int textColor, int bgColor, int borderColor, Typeface typeface);

        /**
         * Passes on the seek bar's own values, including whether the change came from the user.
         */
        public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser);

        public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * text is an empty string when the user finishes editing with blank text.
         */
        public void onTextModeDone(DoodleTextStyleModel textStyleModel, String text);
    }

}
