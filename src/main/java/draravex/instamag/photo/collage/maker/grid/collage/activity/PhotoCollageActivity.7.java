package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FrameFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Collage editing screen. It takes the callbacks of every tool fragment and adapter it implements
 * and applies them to the collage, its stickers or the current text sticker.
 */
public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {
    ToolType currentTool = ToolType.NONE;
    /**
     * Per-image editing state, one entry per collage image. Its order is taken to match the image
     * list of the active layout, because finishCrop reads it by that list's index.
     */
    List<CollageOperationalModel> collageModels = new ArrayList<>();
    ConstraintLayout canvasLayout;
    /**
     * Handler bound to the main looper, so work posted through it runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GPUImage gpuImage;
    /**
     * Tells which layout is active: FANCY_LAYOUT edits through CollageView, anything else through
     * photoCollageView.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;
    FrameLayout frameLayout;
    PhotoCollageView photoCollageView;
    /**
     * Stays null until a ratio is chosen; isFullOrCustomRatio then falls back to entry 5 of the
     * ratio list.
     */
    RatioModel currentRatio = null;
    AddTextProperties textProperties;
    TextSticker textSticker;
    StickerView stickerView;
    TextView editTextView;
    TextEditDialogFragment textEditDialog;
    TextEditDialogFragment.TextEditor textEditor;
    TextStickerFragment textStickerFragment;
    RatioSetFragment ratioSetFragment;
    RewardedInterstitialAd rewardedInterstitialAd;
    Dialog loadingDialog3;

    /**
     * The same value is used for the x and y offsets, so the shadow always moves diagonally.
     * Setting the angle also turns the shadow on.
     */
    @Override
    public void angle(int dx) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setDx(dx);
        this.textSticker.getAddTextProperties().setDy(dx);
        // Every text handler below follows the same order: change the sticker's properties, redraw
        // the sticker, then call updateTextFontPath. Only font passes a real path; the others pass
        // null.
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgColor(int color, int percentage) {
        // Opacity and corner radius are read from the fragment's sliders, so the current slider
        // positions carry over to the new colour.
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setBackgroundBorder(this.textStickerFragment.binding.seekbarCorner.getProgress());
        // A solid colour drops any gradient and bubble background, because only one background
        // style is applied at a time.
        this.textSticker.getAddTextProperties().setSetBGGradient(false);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0.0f);
        this.textSticker.getAddTextProperties().setBackgroundColor(color);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(percentage == -1 ? -1 : percentage);
        // A colour of 0 is taken to mean no background.
        if (color != 0) {
            this.textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            this.textSticker.getAddTextProperties().setShowBackground(false);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgGradientColor(int[] gradientColor, int index) {
        // A null gradient turns the background off. Otherwise the solid colour is cleared and the
        // gradient is drawn at 90 degrees.
        this.textSticker.getAddTextProperties().setSetBGGradient(gradientColor != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        this.textSticker.getAddTextProperties().setShowBackground(gradientColor != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setBackgroundColor(0);
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(gradientColor == null ? null : gradientColor, 90.0f);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgOpacity(int alpha) {
        this.textSticker.getAddTextProperties().setBackgroundAlpha(alpha);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void blur(int radius) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setRadius(radius);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bold(boolean bold) {
        this.textSticker.getAddTextProperties().setBold(bold);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void borderColor(int progress, int index) {
        this.textSticker.getAddTextProperties().setBorderGradient(false);
        // An index of -1 hides the border. The stroke width always comes from the stroke slider.
        this.textSticker.getAddTextProperties().setShowBorder(index != -1);
        this.textSticker.getAddTextProperties().setBorderColorIndex(index);
        this.textSticker.getAddTextProperties().setBorderSize(this.textStickerFragment.binding.seekbarStroke.getProgress());
        this.textSticker.getAddTextProperties().setColorBorder(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void borderGradientColor(int[] gradientColor, int index) {
        // A null gradient hides the border. The solid border colour is reset to 0 in both cases.
        this.textSticker.getAddTextProperties().setBorderGradient(gradientColor != null);
        this.textSticker.getAddTextProperties().setShowBorder(gradientColor != null);
        this.textSticker.getAddTextProperties().setColorBorder(0);
        this.textSticker.getAddTextProperties().setBorderColorIndex(index == -1 ? -1 : index);
        this.textSticker.getAddTextProperties().setGradientBorderColor(gradientColor == null ? null : gradientColor, 90.0f);
        final int temp = this.textStickerFragment.binding.seekbarStroke.getProgress();
        this.textSticker.getAddTextProperties().setBorderSize(temp);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bothCase(boolean isAllCaps) {
        this.textSticker.getAddTextProperties().setBothCase(isAllCaps);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bubble(AddTextProperties textProperties, int position) {
        this.textSticker.refreshTextSticker(textProperties);
        this.updateTextFontPath(null);
    }

    @Override
    public void center() {
        // 4 is the value passed to setTextAlignment in initTextview, where it is
        // View.TEXT_ALIGNMENT_CENTER.
        this.textSticker.getAddTextProperties().setTextAlign(4);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void centerLine(boolean underLine) {
        this.textSticker.getAddTextProperties().setCenterLine(underLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void colorPalette(int colorIndex, List<Integer> colors) {
        // Index 0 turns per-letter colours off and leaves the colour range at 0 to 0.
        if (colorIndex == 0) {
            this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(0);
            this.textSticker.getAddTextProperties().setHighlightColorIndex(colorIndex);
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        } else {
            // Any other index colours each letter across the whole text, from 0 to text length,
            // and turns the text gradient off because the two cannot both apply.
            this.textSticker.getAddTextProperties().setHasPerLetterColors(true);
            this.textSticker.getAddTextProperties().setTextGradient(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(this.textSticker.getAddTextProperties().getText().length());
            this.textSticker.getAddTextProperties().setHighlightColorIndex(colorIndex);
            if (colors == null) {
                this.textSticker.getAddTextProperties().setEachTextColorList(null);
            } else {
                this.textSticker.getAddTextProperties().setEachTextColorList(colors);
            }
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            this.updateTextFontPath(null);
        }
    }

    @Override
    public void cornerRadius(int backgroundBorder) {
        this.textSticker.getAddTextProperties().setBackgroundBorder(backgroundBorder);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    /**
     * Lets the user enter a custom width:height ratio. A valid entry replaces entry 0 of the ratio
     * list, applies it and selects it.
     */
    public void customRatioDialogShow(final Context mContext) {
        Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customratiosetdialog);
        dialog.setCancelable(true);

        TextView cancelTxt = dialog.findViewById(R.id.cancelTxt);
        TextView okTxt = dialog.findViewById(R.id.okTxt);
        TextView ratioWarningTxt = dialog.findViewById(R.id.ratioWarningTxt);
        EditText firstEditTxt = dialog.findViewById(R.id.firstEditTxt);
        EditText secondEditTxt = dialog.findViewById(R.id.secondEditTxt);

        if (ratioSetFragment != null) {
            // A width or height of -1 marks a custom ratio that has not been set yet, so the
            // fields start at 1.0 : 1.0.
            if (ratioSetFragment.ratiolist.get(0).getHeight() == -1.0f || ratioSetFragment.ratiolist.get(0).getWidth() == -1.0f) {
                firstEditTxt.setText(String.valueOf(1.0));
                secondEditTxt.setText(String.valueOf(1.0));
            } else {
                firstEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getWidth()));
                secondEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getHeight()));
            }
        }

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank field only shows the warning and keeps the dialog open.
                if (firstEditTxt.getText().toString().trim().isEmpty() || secondEditTxt.getText().toString().trim().isEmpty()) {
                    ratioWarningTxt.setVisibility(View.VISIBLE);
                } else {
                    float width = Float.parseFloat(firstEditTxt.getText().toString());
                    float height = Float.parseFloat(secondEditTxt.getText().toString());

                    // Each side must lie between 0.5 and 2.0, bounds included. For example 1.5 : 1
                    // is accepted, while 3 : 1 shows the warning.
                    if (width < 0.5f || width > 2.0f || height < 0.5f || height > 2.0f) {
                        ratioWarningTxt.setVisibility(View.VISIBLE);
                    } else {
                        // Pixel size for the chosen ratio; sizes[0] is the width and sizes[1] the
                        // height stored in the model.
                        int[] sizes = utils.getSmartResolution(PhotoCollageActivity.this, width, height);
                        ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(mContext, R.drawable.ratio_custom),
                                mContext.getString(R.string.strCustom), width, height, sizes[0], sizes[1]));

                        currentRatio = ratioSetFragment.ratiolist.get(0);
                        applyRatioModel(PhotoCollageActivity.this, currentRatio);
                        // The adapter is moved to entry 0 so the list shows the custom ratio as
                        // selected.
                        ratioSetFragment.adapterRatio.changeSelection(0);
                        dialog.dismiss();
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            // The window gets a 75% dim behind it and is stretched to the full screen width before
            // it is shown.
            params.dimAmount = 0.75f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        dialog.show();
    }

    @Override
    public void distance(int distance) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowDistance(distance);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void edit(boolean addtextShow) {
        // The sticker is hidden and deselected while the edit dialog is open. The callbacks below
        // either restore it or replace it.
        textSticker.setShow(false);
        this.stickerView.setHandlingSticker(null);
        textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, textSticker.getAddTextProperties(), editTextView);
        textEditor = new TextEditDialogFragment.TextEditor() {
            public void onBackButton() {
                // An empty text when backing out leaves the text tool and removes the sticker
                // instead of showing it again.
                if (editTextView.getText().equals("")) {
                    currentTool = ToolType.TEXT;
                    onBackPressed();
                    stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                    return;
                }
                PhotoCollageActivity.this.stickerView.showLastHandlingSticker();
            }

            public void onDone(AddTextProperties properties) {
                textProperties = properties;
                // The edited sticker is not changed in place. It is removed and a new TextSticker
                // built from the returned properties takes its place.
                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                textSticker = new TextSticker(PhotoCollageActivity.this, PhotoCollageActivity.this.stickerView);
                stickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textSticker.refreshTextSticker(textProperties);
                PhotoCollageActivity.this.textStickerFragment.updateTextSticker(PhotoCollageActivity.this.textSticker);
                PhotoCollageActivity.this.textStickerFragment.getVisibilityLayouts(1);
                applyFontPath(PhotoCollageActivity.this, null);
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    @Override
    public void finishCrop(Bitmap resultBitmap) {
        // The cropped bitmap becomes the image's new original, so filter, adjust and glitch are
        // applied again on top of the crop and not on the earlier image.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {

            // Nothing happens when no image is selected.
            if (CollageView.handlingImageView != null) {
                int index = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                collageModels.get(index).setOriginalBitmap(resultBitmap);

                CollageView.handlingImageView.setImageBitmap(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.handlingImageView,
                        gpuImage, filterAdjustFragment.filterSubCategoryAdapter.filterList, collageModels.get(index)));
            }
        } else {

            if (photoCollageView.getHandlingPiece() != null) {
                int index = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                collageModels.get(index).setOriginalBitmap(resultBitmap);

                photoCollageView.replace(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollageView.getHandlingPiece(),
                        gpuImage, filterAdjustFragment.filterSubCategoryAdapter.filterList, collageModels.get(index)), "");

            }
        }
    }

    @Override
    public void font(Typeface typefaceName, int fontName, String pathName, int index) {
        this.textSticker.getAddTextProperties().setFontCategoryIndex(index);
        this.textSticker.getAddTextProperties().setFontName(typefaceName);
        this.textSticker.getAddTextProperties().setFontIndex(fontName);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(pathName);
    }

    /**
     * Turns a ratio value into a string. Whole numbers give the integer only, for example 2.0
     * gives "2". Other values keep two decimals with '_' in place of '.', for example 1.5 gives
     * "1_50".
     */
    public String formatFloat(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(value).replace('.', '_');
        }
    }

    /**
     * True for custom, full and "Screen" ratios. The names are compared without regard to case.
     */
    boolean isFullOrCustomRatio() {
        if (currentRatio == null && ratioSetFragment != null) {
            currentRatio = ratioSetFragment.ratiolist.get(5);
        }
        return currentRatio.getRatioType().equalsIgnoreCase(getString(R.string.strCustom)) ||
                currentRatio.getRatioType().equalsIgnoreCase(getString(R.string.strFull)) ||
                currentRatio.getRatioType().equalsIgnoreCase("Screen");
    }

    public Context getContext() {
        return this;
    }

    /**
     * Index of the first entry that isSameSubCategory matches, or -1 when nothing matches or the
     * list is empty.
     */
    public int getPositionByTitle(List<Object> tempList) {
        return IntStream.range(0, tempList.size()).filter(i -> isSameSubCategory(tempList, i)).findFirst().orElse(-1);
    }

    /**
     * Copies the text properties onto editTextView so the edit dialog shows the text the way the
     * sticker draws it.
     */
    @SuppressLint("WrongConstant")
    public void initTextview() {
        if (this.textProperties.isFullScreen()) {
            // Full-screen text is given MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
            this.editTextView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        }
        if (this.textProperties.isShowBackground()) {
            if (this.textProperties.getBackgroundColor() != 0) {
                this.editTextView.setBackgroundColor(this.textProperties.getBackgroundColor());
            }
            // Below full opacity the background colour is set again with that alpha and the same
            // red, green and blue.
            if (this.textProperties.getBackgroundAlpha() < 255) {
                int alpha = this.textProperties.getBackgroundAlpha();
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                this.editTextView.setBackgroundColor(Color.argb(alpha, red, green, Color.blue(this.textProperties.getBackgroundColor())));
            }
            // A corner radius above 0 replaces the plain colour with a rounded drawable. The
            // radius is given in dp, and the colour is built with the same alpha.
            if (this.textProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getBackgroundBorder()));
                int alpha = this.textProperties.getBackgroundAlpha();
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(alpha, red, green, Color.blue(this.textProperties.getBackgroundColor())));
                this.editTextView.setBackground(gradientDrawable);
            }
        }
        if (this.textProperties.getPaddingHeight() > 0) {
            TextView textView = this.editTextView;
            textView.setPadding(textView.getPaddingLeft(), this.textProperties.getPaddingHeight(), this.editTextView.getPaddingRight(), this.textProperties.getPaddingHeight());
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            this.editTextView.setPadding(this.textProperties.getPaddingWidth(), this.editTextView.getPaddingTop(), this.textProperties.getPaddingWidth(), this.editTextView.getPaddingBottom());
        }
        this.editTextView.setText(this.textProperties.getText());
        this.editTextView.setLetterSpacing(this.textProperties.getTextSpacing());
        this.editTextView.setLineSpacing(this.textProperties.getLineSpacingAddition(), this.textProperties.getLineSpacingMultiply());
        // Horizontal padding is set here again, converted from dp, after the raw values above.
        // This dp value is the one that stays.
        this.editTextView.setPadding(SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getPaddingWidth()), this.editTextView.getPaddingTop(), SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getPaddingWidth()), this.editTextView.getPaddingBottom());
        this.editTextView.setTextColor(this.textProperties.getTextColor());
        this.editTextView.setTextAlignment(this.textProperties.getTextAlign());
        this.editTextView.setTextSize(this.textProperties.getTextSize());
        this.editTextView.setTypeface(this.textProperties.getFontName());
        this.editTextView.invalidate();
    }

    @Override
    public void italic(boolean italic) {
        this.textSticker.getAddTextProperties().setItalic(italic);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void left() {
        // 2 is View.TEXT_ALIGNMENT_TEXT_START when initTextview applies it.
        this.textSticker.getAddTextProperties().setTextAlign(2);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void lineSpacing(int add) {
        this.textSticker.getAddTextProperties().setLineSpacingAddition(add);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

}
