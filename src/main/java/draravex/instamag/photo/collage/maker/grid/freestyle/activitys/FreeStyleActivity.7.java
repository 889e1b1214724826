package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.BorderFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.LayoutFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.ShapePositionDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleGuideLineView;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Freestyle collage screen. It receives callbacks from the ratio, text, sticker, filter, crop and
 * other tool fragments and applies them to the selected item or text sticker.
 */
public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {
    SpotsDialog loadingDialog3;
    boolean interstitialLoading;
    RatioModel ratioModel;
    RatioSetFragment ratioSetFragment;
    RecyclerView recyclerView;
    Utils utils = new Utils();
    TextStickerFragment textStickerFragment;
    TextSticker textSticker;
    StickerView stickerView;
    public TextView operationTxtEditor;
    FreestyleGuideLineView guideLineView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    /**
     * Static, so the selected item is shared through the class rather than held per activity
     * instance.
     */
    public static FreeItem handlingImage = null;
    FreestyleView freestyleView;
    GPUImage gpuImage;
    TextEditDialogFragment textEditDialogFragment;
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextProperties addTextProperties;

    /**
     * is_vertical snaps the item onto the vertical centre line by moving it along x only, and the
     * other case moves it along y only. With a guide view 1000 wide and the item centred at x 400,
     * it moves 100 right. postTranslate keeps any scale or rotation already in the matrix.
     */
    public void centerInFreeStyleView(FreeItem object, boolean is_vertical) {
        float verticalCentrePoint = guideLineView.getWidth() / 2.0f;
        float horizontalCentrePoint = guideLineView.getHeight() / 2.0f;
        PointF currentCentre = object.getMappedCenterPoint();

        float horizontalMovePoint = verticalCentrePoint - currentCentre.x;
        float verticalMovePoint = horizontalCentrePoint - currentCentre.y;

        if (is_vertical) {
            object.getMatrix().postTranslate(horizontalMovePoint, 0);
            guideLineView.isShowVerticalPoint = true;
        } else {
            object.getMatrix().postTranslate(0, verticalMovePoint);
            guideLineView.isShowHorizontalPoint = true;
        }
    }

    public void customRatioDialogShow(final Context activityContext) {

        Dialog createRatioSetDialog = new Dialog(activityContext, R.style.CustomDialogTheme);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        createRatioSetDialog.requestWindowFeature(1);
        createRatioSetDialog.setContentView(R.layout.customratiosetdialog);
        createRatioSetDialog.setCancelable(true);

        TextView cancel_txt = createRatioSetDialog.findViewById(R.id.cancelTxt);
        TextView ok_txt = createRatioSetDialog.findViewById(R.id.okTxt);
        final TextView ratio_warning_txt = createRatioSetDialog.findViewById(R.id.ratioWarningTxt);

        final EditText W_ET = createRatioSetDialog.findViewById(R.id.firstEditTxt);
        final EditText H_ET = createRatioSetDialog.findViewById(R.id.secondEditTxt);

        if (ratioSetFragment != null) {
            final float currentHeight = ratioSetFragment.ratiolist.get(0)
                    .getHeight();
            final float currentWidth = ratioSetFragment.ratiolist.get(0)
                    .getWidth();

            // A width or height of -1 in the first entry means no custom ratio has been set yet,
            // so the fields start at 1 by 1; otherwise they show the last custom ratio.
            if (currentHeight == -1 || currentWidth == -1) {

                W_ET.setText(String.valueOf(1.0f));
                H_ET.setText(String.valueOf(1.0f));
            } else {

                W_ET.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getWidth()));
                H_ET.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getHeight()));
            }
        }

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createRatioSetDialog.dismiss();
            }
        });

        ok_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!W_ET.getText().toString().trim().isEmpty() && !H_ET.getText().toString().trim().isEmpty()) {
                    float width = Float.parseFloat(W_ET.getText().toString());
                    float height = Float.parseFloat(H_ET.getText().toString());

                    // Accepts only ratios whose width and height both lie in 0.5 to 2.0 inclusive,
                    // so 1.5 by 0.5 passes while 3 by 1 only shows the warning and keeps the
                    // dialog open.
                    if (width < 0.5f || width > 2.0f || height < 0.5f || height > 2.0f) {
                        ratio_warning_txt.setVisibility(View.VISIBLE);
                    } else {
                        int[] newSize = utils.getSmartResolution(FreeStyleActivity.this, width, height);
                        // Entry 0 of ratiolist is overwritten as the custom ratio slot, and the
                        // later steps read it back from there. The new entry must be stored before
                        // applyRatio and before the adapter selection moves to 0.
                        ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(activityContext, R.drawable.ratio_custom),
                                activityContext.getString(R.string.strCustom), width, height, newSize[0], newSize[1]));

                        ratioModel = ratioSetFragment.ratiolist.get(0);
                        applyRatio(FreeStyleActivity.this, ratioModel);
                        ratioSetFragment.adapterRatio.changeSelection(0);
                        createRatioSetDialog.dismiss();
                    }
                } else {
                    ratio_warning_txt.setVisibility(View.VISIBLE);
                }
            }
        });


        Window dialog_window = createRatioSetDialog.getWindow();
        if (dialog_window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog_window.getAttributes());
            lp.dimAmount = 0.75F;
            // -1 is MATCH_PARENT, so the dialog fills the screen width; the background behind it
            // is dimmed to 75%.
            lp.width = -1;
            dialog_window.setAttributes(lp);
        }
        createRatioSetDialog.show();
    }

    public void initTextview() {
        // Full-screen mode makes the editor match its parent's width and wrap its content's
        // height.
        if (this.addTextProperties.isFullScreen()) {
            this.operationTxtEditor.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        }

        if (this.addTextProperties.isShowBackground()) {
            if (this.addTextProperties.getBackgroundColor() != Color.TRANSPARENT) {
                this.operationTxtEditor.setBackgroundColor(this.addTextProperties.getBackgroundColor());
            }
            // With alpha under 255 this replaces the solid colour set just above with the same RGB
            // at the chosen alpha.
            if (this.addTextProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(this.addTextProperties.getBackgroundColor());
                int green = Color.green(this.addTextProperties.getBackgroundColor());
                int blue = Color.blue(this.addTextProperties.getBackgroundColor());
                this.operationTxtEditor.setBackgroundColor(Color.argb(this.addTextProperties.getBackgroundAlpha(), red, green, blue));
            }
            // A corner radius above zero replaces any plain background colour with a rounded
            // drawable that uses the same colour and alpha.
            if (this.addTextProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius((float) SystemUtil.dpToPx(this, this.addTextProperties.getBackgroundBorder()));
                int red = Color.red(this.addTextProperties.getBackgroundColor());
                int green = Color.green(this.addTextProperties.getBackgroundColor());
                int blue = Color.blue(this.addTextProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(this.addTextProperties.getBackgroundAlpha(), red, green, blue));
                this.operationTxtEditor.setBackground(gradientDrawable);
            }
        }
        if (this.addTextProperties.getPaddingHeight() > 0) {
            TextView textView = this.operationTxtEditor;
            textView.setPadding(textView.getPaddingLeft(),
                    this.addTextProperties.getPaddingHeight(), this.operationTxtEditor.getPaddingRight(),
                    this.addTextProperties.getPaddingHeight());
        }
        if (this.addTextProperties.getPaddingWidth() > 0) {
            this.operationTxtEditor.setPadding(this.addTextProperties.getPaddingWidth(),
                    this.operationTxtEditor.getPaddingTop(), this.addTextProperties.getPaddingWidth(),
                    this.operationTxtEditor.getPaddingBottom());
        }
        this.operationTxtEditor.setText(this.addTextProperties.getText());
        this.operationTxtEditor.setLetterSpacing(this.addTextProperties.getTextSpacing());
        this.operationTxtEditor.setLineSpacing(this.addTextProperties.getLineSpacingAddition(),
                this.addTextProperties.getLineSpacingMultiply());
        // This runs after the raw setPadding above, so left and right padding always end up as the
        // dp-converted padding width; top and bottom keep the raw padding height.
        this.operationTxtEditor.setPadding(SystemUtil.dpToPx(this,
                this.addTextProperties.getPaddingWidth()), this.operationTxtEditor.getPaddingTop(),
                SystemUtil.dpToPx(this, this.addTextProperties.getPaddingWidth()),
                this.operationTxtEditor.getPaddingBottom());
        this.operationTxtEditor.setTextColor(this.addTextProperties.getTextColor());
        this.operationTxtEditor.setTextAlignment(this.addTextProperties.getTextAlign());
        this.operationTxtEditor.setTextSize(this.addTextProperties.getTextSize());
        this.operationTxtEditor.setTypeface(this.addTextProperties.getFontName());
        this.operationTxtEditor.invalidate();
    }

    @Override
    public void bgColor(int color, int bgColorPickerPosition) {
        // The current opacity and corner slider values are copied in, so a new solid colour keeps
        // them. Gradient and bubble settings are cleared so the solid colour is what gets drawn.
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setBackgroundBorder(this.textStickerFragment.binding.seekbarCorner.getProgress());
        this.textSticker.getAddTextProperties().setSetBGGradient(false);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0.0f);
        this.textSticker.getAddTextProperties().setBackgroundColor(color);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(bgColorPickerPosition == -1 ? -1 : bgColorPickerPosition);
        // Picking transparent turns the background off instead of drawing an invisible one.
        if (color != Color.TRANSPARENT) {
            this.textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            this.textSticker.getAddTextProperties().setShowBackground(false);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bgGradientColor(int[] colors, int gradientColorPickerPosition) {
        // A null colour array turns both the gradient and the background off. Otherwise the plain
        // colour is set to transparent so only the gradient, at 90 degrees, shows.
        this.textSticker.getAddTextProperties().setSetBGGradient(colors != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(gradientColorPickerPosition == -1 ? -1 : gradientColorPickerPosition);
        this.textSticker.getAddTextProperties().setShowBackground(colors != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setBackgroundColor(Color.TRANSPARENT);
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(colors == null ? null : colors, 90.0f);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bgOpacity(int opacity) {
        this.textSticker.getAddTextProperties().setBackgroundAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bold(boolean b) {
        this.textSticker.getAddTextProperties().setBold(b);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void italic(boolean b) {
        this.textSticker.getAddTextProperties().setItalic(b);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bothCase(boolean b) {
        this.textSticker.getAddTextProperties().setBothCase(b);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void center() {
        this.textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void edit(boolean b) {
        // The sticker is hidden and deselected while the full-screen editor is open.
        this.textSticker.setShow(false);
        this.stickerView.setHandlingSticker(null);
        this.textEditDialogFragment = TextEditDialogFragment.show(this, this.textSticker.getAddTextProperties(), this.operationTxtEditor);
        TextEditDialogFragment.TextEditor r15 = new TextEditDialogFragment.TextEditor() {
            public void onBackButton() {
                if (FreeStyleActivity.this.operationTxtEditor.getText().equals("")) {
                    FreeStyleActivity.this.onBackPressed();
                    FreeStyleActivity.this.stickerView.getStickers().remove(FreeStyleActivity.this.stickerView.getLastHandlingSticker());
                    return;
                }
                FreeStyleActivity.this.stickerView.showLastHandlingSticker();
            }

            // The edited sticker is removed and a fresh TextSticker is added in its place. The
            // properties are stored first because the refresh below reads them back through
            // getAddTextProperties.
            public void onDone(AddTextProperties properties) {
                FreeStyleActivity.setAddTextProperties(FreeStyleActivity.this, properties);
                FreeStyleActivity.this.stickerView.getStickers().remove(FreeStyleActivity.this.stickerView.getLastHandlingSticker());

                FreeStyleActivity.this.textSticker = new TextSticker(FreeStyleActivity.this, FreeStyleActivity.this.stickerView);
                FreeStyleActivity.this.stickerView.addSticker(FreeStyleActivity.this.textSticker);

                // The fragment is sent the new sticker's properties before the sticker is
                // refreshed with the edited ones.
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(FreeStyleActivity.this.textSticker.getAddTextProperties());
                }
                FreeStyleActivity.this.textSticker.refreshTextSticker(FreeStyleActivity.getAddTextProperties(FreeStyleActivity.this));
                FreeStyleActivity.this.textStickerFragment.updateTextSticker(FreeStyleActivity.this.textSticker);
                FreeStyleActivity.this.textStickerFragment.getVisibilityLayouts(1);
                FreeStyleActivity.callUpdateNameStickerFont(FreeStyleActivity.this, null);
            }
        };
        this.textEditor = r15;
        this.textEditDialogFragment.setOnTextEditorListener(r15);
    }

    @Override
    public void borderColor(int color, int borderColorPickerPosition) {
        this.textSticker.getAddTextProperties().setBorderGradient(false);
        // A picker position of -1 hides the border; any other position shows it at the current
        // stroke slider width.
        this.textSticker.getAddTextProperties().setShowBorder(borderColorPickerPosition != -1);
        this.textSticker.getAddTextProperties().setBorderColorIndex(borderColorPickerPosition);
        this.textSticker.getAddTextProperties().setBorderSize(this.textStickerFragment.binding.seekbarStroke.getProgress());
        this.textSticker.getAddTextProperties().setColorBorder(color);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void borderGradientColor(int[] colors, int gradientColorPickerPosition) {
        // A null gradient hides the border. The plain border colour is zeroed so only the gradient
        // is drawn.
        this.textSticker.getAddTextProperties().setBorderGradient(colors != null);
        this.textSticker.getAddTextProperties().setShowBorder(colors != null);
        this.textSticker.getAddTextProperties().setColorBorder(0);
        this.textSticker.getAddTextProperties().setBorderColorIndex(gradientColorPickerPosition == -1 ? -1 : gradientColorPickerPosition);
        this.textSticker.getAddTextProperties().setGradientBorderColor(colors == null ? null : colors, 90.0f);
        int progress = this.textStickerFragment.binding.seekbarStroke.getProgress();
        this.textSticker.getAddTextProperties().setBorderSize(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void colorPalette(int selectedColorIndex, List<Integer> selectedColorList) {
        // Index 0 turns per-letter colours off with an empty range and returns before
        // updateNameStickerFont. Any other index colours the whole text, from 0 to its length, and
        // turns off the text gradient.
        if (selectedColorIndex == 0) {
            this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(0);
            this.textSticker.getAddTextProperties().setHighlightColorIndex(selectedColorIndex);
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            return;
        }
        this.textSticker.getAddTextProperties().setHasPerLetterColors(true);
        this.textSticker.getAddTextProperties().setTextGradient(false);
        this.textSticker.getAddTextProperties().setStartIndex(0);
        this.textSticker.getAddTextProperties().setEndIndex(this.textSticker.getAddTextProperties().getText().length());
        this.textSticker.getAddTextProperties().setHighlightColorIndex(selectedColorIndex);
        if (selectedColorList == null) {
            this.textSticker.getAddTextProperties().setEachTextColorList(null);
        } else {
            this.textSticker.getAddTextProperties().setEachTextColorList(selectedColorList);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void cornerRadius(int value) {
        this.textSticker.getAddTextProperties().setBackgroundBorder(value);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void centerLine(boolean isCenterLine) {
        this.textSticker.getAddTextProperties().setCenterLine(isCenterLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void font(Typeface selectedFontName, int fontIndex, String selectionChanged, int fontCategoryIndex) {
        this.textSticker.getAddTextProperties().setFontCategoryIndex(fontCategoryIndex);
        this.textSticker.getAddTextProperties().setFontName(selectedFontName);
        this.textSticker.getAddTextProperties().setFontIndex(fontIndex);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(selectionChanged);
    }

    @Override
    public void angle(int angle) {
        // Each shadow control turns the shadow on, so touching one slider makes the shadow
        // visible.
        this.textSticker.getAddTextProperties().setShadow(true);
        // The same value is used for both offsets, so the shadow always moves along the diagonal.
        this.textSticker.getAddTextProperties().setDx(angle);
        this.textSticker.getAddTextProperties().setDy(angle);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void distance(int progress) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowDistance(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void blur(int progress) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setRadius(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bubble(AddTextProperties addTextProperties22, int position) {
        this.textSticker.refreshTextSticker(addTextProperties22);
        updateNameStickerFont(null);
    }

    /**
     * Paths that give no bitmap are skipped, so the list can be shorter than the input and its
     * indices may not match it. An empty input gives an empty list.
     */
    public List<Bitmap> getBitmapListFromPathList(List<String> innerList) {

        List<Bitmap> bitmapList = new ArrayList<>();
        for (String path : innerList) {
            Bitmap bitmap = loadScaledBitmapFromPath(path);
            if (bitmap != null) bitmapList.add(bitmap);
        }
        return bitmapList;
    }

    /**
     * Does nothing unless an item is selected and a cropped bitmap arrived. The crop becomes the
     * item's new original, its center-crop matrix is rebuilt for the new size, and then the
     * current filter, adjust and glitch settings are applied again to it. The new bitmap is only
     * shown after that, so the crop keeps its effects.
     */
    @Override
    public void finishCrop(Bitmap cropBitmap) {
        if (handlingImage != null && cropBitmap != null) {
            handlingImage.freeStyleOperationalModel.setOriginalBitmap(cropBitmap);
            handlingImage.findCenterCropMatrix(cropBitmap);
            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(this,
                    handlingImage,
                    gpuImage,
                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                    null);
            freestyleView.FilterAdjustApply(handlingImage, bitmap);
        }
    }
}
