package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OpacitySetFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OutLineFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.ShadowSetFragment;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundLoadFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;

import java.io.File;
import java.util.List;

public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {
    /**
     * Static input for this screen: imagePath and CutOutBitmap are read in onCreate to build the
     * first sticker, so they must be set before the activity starts. The static panels are shared
     * by every instance.
     */
    public static String imagePath;
    public static Bitmap CutOutBitmap;
    public static FrameLayout shadowBottomLayout;
    public static FrameLayout ratioSetLayout;
    public static FrameLayout OutLineBottomLayout;
    public static FrameLayout stickerOpacityBottomLayout;
    ImageView backgroundPreview;
    ImageView backImageView;
    HorizontalScrollView toolScrollView;
    StickerView stickerView;
    Bitmap cutoutBitmap;
    BackGroundFragment backgroundFragment;
    TextStickerFragment textStickerFragment;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    TextEditDialogFragment textEditDialog;
    TextSticker textSticker;
    LinearLayout bottomBarLayout;
    FrameLayout backgroundLayout;
    boolean isAdShown;
    FrameLayout saveViewLayout;
    RewardedInterstitialAd rewardedInterstitialAd;
    FrameLayout colorLayout;
    InterstitialAd interstitialAd;
    FrameLayout stickerLayout;
    /**
     * True from the start of an interstitial load until either callback runs.
     */
    boolean isInterstitialLoading;
    /**
     * Tracks a rewarded load in flight: set true when the load starts and false when it finishes
     * either way.
     */
    boolean adClosed;
    SpotsDialog loadingDialog2;
    public TextView operationTxtEditor;
    LinearLayout controlLayout;
    Utils utils = new Utils();
    Dialog confirmDialog;
    public RewardedAd rewardedAd;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    ChessBoardDrawable chessBoardDrawable = new ChessBoardDrawable();
    StickerFragment stickerFragment = new StickerFragment();
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextProperties addTextProperties;
    private int imageMimeType = PictureMimeType.ofImage();
    String category = null;
    String title = null;
    /**
     * Null when a plain color, the chessboard or a gallery image is the background. The premium
     * checks depend on this.
     */
    SubCategoryData selectedSubCategory = null;
    String fromSource = "";
    RatioModel selectedRatio = null;

    @Override
    public void edit(boolean enable) {
        textSticker.setShow(false);
        collageStickerView.setHandlingSticker(null);
        textEditDialog = TextEditDialogFragment.show(this, textSticker.getAddTextProperties(), operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties addTextProperties) {
                // The last handled sticker is replaced by a new TextSticker built from the saved
                // properties, not edited in place.
                setTextProperties(AiCutEditActivity.this, addTextProperties);
                collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                textSticker = new TextSticker(AiCutEditActivity.this, collageStickerView);
                collageStickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textSticker.refreshTextSticker(getTextProperties(AiCutEditActivity.this));
                textStickerFragment.updateTextSticker(textSticker);
                textStickerFragment.getVisibilityLayouts(1);
                applyFontFor(AiCutEditActivity.this, null);
            }

            @Override
            public void onBackButton() {
                // Compares the editor text with "". When they match, back is handled and the last
                // handled sticker is removed; otherwise the hidden sticker is shown again.
                if (operationTxtEditor.getText().equals("")) {
                    onBackPressed();
                    collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                } else {
                    collageStickerView.showLastHandlingSticker();
                }
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * Scales the sticker so it fits inside 95% of targetView on both axes, keeping its aspect
     * ratio, and returns the scale applied. For example, a 1000x800 view gives a 950x760 limit,
     * and a 500x1000 sticker gives scaleW 1.9 and scaleH 0.76, so 0.76 is used. Returns 1.0
     * without touching the sticker when either argument is null or either size is not positive.
     */
    public float fitStickerInsideView(draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker sticker, View targetView) {
        if (sticker == null || targetView == null) {
            return 1.0f;
        }

        int viewW = targetView.getWidth();
        int viewH = targetView.getHeight();
        // Width and height are zero until the view has been laid out, so calling this before
        // layout leaves the sticker unscaled.
        if (viewW <= 0 || viewH <= 0) return 1.0f;

        float maxW = viewW * 0.95f;   // 95% width
        float maxH = viewH * 0.95f;   // 95% height

        float bmpW = sticker.getWidth();
        float bmpH = sticker.getHeight();
        if (bmpW <= 0 || bmpH <= 0) return 1.0f;

        float scaleW = maxW / bmpW;
        float scaleH = maxH / bmpH;
        // The smaller factor is the one that keeps both sides inside the limit; this can scale up
        // as well as down.
        float scale = Math.min(scaleW, scaleH);  // fit inside both

        sticker.setCurrentScale(scale);
        return scale;
    }

    @Override
    public void font(Typeface typeface, int fontIndex, String category, int fontCategoryIndex) {
        textSticker.getAddTextProperties().setFontName(typeface);
        textSticker.getAddTextProperties().setFontCategoryIndex(fontCategoryIndex);
        textSticker.getAddTextProperties().setFontIndex(fontIndex);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(category);
    }

    public void initTextview() {
        // Later steps override earlier ones. The alpha step replaces the plain background color,
        // and a border above 0 replaces both with a rounded drawable whose corner radius is given
        // in dp.
        AddTextProperties properties = addTextProperties;
        if (properties.isFullScreen()) {
            operationTxtEditor.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (properties.isShowBackground()) {
            if (addTextProperties.getBackgroundColor() != 0) {
                operationTxtEditor.setBackgroundColor(addTextProperties.getBackgroundColor());
            }

            if (addTextProperties.getBackgroundAlpha() < 255) {
                operationTxtEditor.setBackgroundColor(Color.argb(addTextProperties.getBackgroundAlpha(), Color.red(addTextProperties.getBackgroundColor()), Color.green(addTextProperties.getBackgroundColor()), Color.blue(addTextProperties.getBackgroundColor())));
            }

            if (addTextProperties.getBackgroundBorder() > 0) {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(SystemUtil.dpToPx(this, addTextProperties.getBackgroundBorder()));
                gd.setColor(Color.argb(addTextProperties.getBackgroundAlpha(), Color.red(addTextProperties.getBackgroundColor()), Color.green(addTextProperties.getBackgroundColor()), Color.blue(addTextProperties.getBackgroundColor())));
                operationTxtEditor.setBackground(gd);
            }
        }
        if (properties.getPaddingHeight() > 0) {
            operationTxtEditor.setPadding(operationTxtEditor.getPaddingLeft(), properties.getPaddingHeight(), operationTxtEditor.getPaddingRight(), properties.getPaddingHeight());
        }
        if (properties.getPaddingWidth() > 0) {
            operationTxtEditor.setPadding(properties.getPaddingWidth(), operationTxtEditor.getPaddingTop(), properties.getPaddingWidth(), operationTxtEditor.getPaddingBottom());
        }

        operationTxtEditor.setText(properties.getText());
        operationTxtEditor.setLetterSpacing(properties.getTextSpacing());
        operationTxtEditor.setLineSpacing(properties.getLineSpacingAddition(), properties.getLineSpacingMultiply());
        // Left and right padding end up as paddingWidth converted from dp, replacing the value set
        // a few lines above. Top and bottom keep the raw paddingHeight.
        operationTxtEditor.setPadding(SystemUtil.dpToPx(this, properties.getPaddingWidth()), operationTxtEditor.getPaddingTop(), SystemUtil.dpToPx(this, properties.getPaddingWidth()), operationTxtEditor.getPaddingBottom());
        operationTxtEditor.setTextColor(properties.getTextColor());
        operationTxtEditor.setTextAlignment(properties.getTextAlign());
        operationTxtEditor.setTextSize(properties.getTextSize());
        operationTxtEditor.setTypeface(properties.getFontName());
        operationTxtEditor.invalidate();
    }

    /**
     * Always false for subscribers. Otherwise true only for a selected background marked premium
     * whose description utils.containsAds does not match.
     */
    public boolean isCurrentBGPremium() {
        if (IAPPrfs.isUserSubscribed(AiCutEditActivity.this)) {
            return false;
        } else {
            return selectedSubCategory != null && selectedSubCategory.getIsPremium().equalsIgnoreCase("yes") && !utils.containsAds(selectedSubCategory.getDescription());
        }
    }

    @Override
    public void italic(boolean isItalic) {
        textSticker.getAddTextProperties().setItalic(isItalic);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void left() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void lineSpacing(int lineSpacingAddition) {
        textSticker.getAddTextProperties().setLineSpacingAddition(lineSpacingAddition);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    public void loadInterstitialAd() {
        // Skips the request while a load is in flight or an ad is already held, so repeated calls
        // never start a second load.
        if (isInterstitialLoading || interstitialAd != null) {
            return;
        }
        isInterstitialLoading = true;
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Both outcomes clear the loading flag, so a later call can try again.
                interstitialAd = null;
                isInterstitialLoading = false;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                isInterstitialLoading = false;
            }
        });
    }

    public void loadRewardedAd() {
        // adClosed is true while a rewarded load is in flight, and both callbacks set it back to
        // false.
        if (rewardedAd == null) {
            adClosed = true;
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    adClosed = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    adClosed = false;
                }
            });
        }
    }

    @Override
    public void lowerCase(boolean isLowerCase) {
        textSticker.getAddTextProperties().setLowerCase(isLowerCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void neonBlur(int radius) {
        // Only the radius changes; the current color is written back unchanged, and neon is
        // switched on.
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(radius);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void neonColor(int neonColor, int colorIndex) {
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        // A zero color is stored as 0, and any neon gradient is cleared so the solid color takes
        // effect.
        if (neonColor != 0)
            textSticker.getAddTextProperties().setNeonColor(neonColor);
        else textSticker.getAddTextProperties().setNeonColor(0);
        textSticker.getAddTextProperties().setGradientNeonColor(null, 0);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex == -1 ? -1 : colorIndex);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void neonGradientColor(int[] gradientColors, int colorIndex) {
        // Gradient mode is on only when an array is given. A null array clears the gradient but
        // still leaves neon enabled.
        textSticker.getAddTextProperties().setNeonGradient(gradientColors != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex);
        textSticker.getAddTextProperties().setGradientNeonColor(gradientColors == null ? null : gradientColors, 50f);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }


    @Override
    public void noneCase(boolean isNoneCase) {
        textSticker.getAddTextProperties().setNoneCase(isNoneCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sticker picker returns a category name, which selects the matching tab in the
        // sticker panel.
        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("Sticker")) {
                String categoryName = data.getStringExtra("Sticker");
                if (stickerFragment != null) {
                    stickerFragment.changeTabSelection(categoryName);
                }
            }
        }
    }

    @Override
    public void onAddMoreSticker() {
        // Hides the add button and shows the sticker list with an animation.
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    @Override
    public void onBackGroundChangeDoneBtnClicked() {
        onBackPressed();
    }

    @Override
    public void onBackGroundColorSelect(List<Integer> colors, int position) {
        selectedSubCategory = null;
        utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
        backImageView.setImageBitmap(null);
        // Position 0 opens the picker, position 1 shows the chessboard, and every other position
        // uses colors.get(position) as a solid fill, so the list must be indexed to match the
        // adapter positions.
        if (position == 0) {
            //color picker
            showColorPicker();

        } else if (position == 1) {
            hideColorPicker();
            backgroundPreview.setImageDrawable(chessBoardDrawable);
        } else {
            hideColorPicker();
            backgroundPreview.setBackgroundColor(colors.get(position));
            backgroundPreview.setImageDrawable(null);
        }
    }

    @Override
    public void onBackGroundSelect(SubCategoryData subCategoryData, int position) {
        if (position == 0) { // gallery
            backImageView.setImageBitmap(null);
            ImageSelector.imageChooser(imageMimeType, 1, 1, 1, AiCutEditActivity.this, imagePickerLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
        } else { //load from in app gallery
            selectedSubCategory = subCategoryData;

            // The premium banner shows only for users who aren't subscribed, when the item is
            // marked "yes" (any case) and utils.containsAds does not match its description.
            boolean ispremium = subCategoryData.getIsPremium().equalsIgnoreCase("yes");

            if (IAPPrfs.isUserSubscribed(AiCutEditActivity.this)) {
                utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
            } else {
                if (ispremium && !utils.containsAds(subCategoryData.getDescription())) {
                    utils.showLayoutWithAnimation(backgroundFragment.rlPremium);
                } else {
                    utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
                }
            }


            Bitmap newBitmap = null;
            File fileDir = new File(getFilesDir(), "Background/" + Constants.removeSpace(subCategoryData.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData.getTitle()));
            String frontFilePath = null;
            // Nothing is shown when the folder is missing or empty. With a single file, that file
            // becomes the preview and the overlay image is cleared.
            if (fileDir.exists() && fileDir.listFiles().length > 0) {
                File file = fileDir.listFiles()[0];
                frontFilePath = file.getPath();

                if (fileDir.listFiles().length > 1) {
                    String backFilePath;
                    // With two or more files, the one treated as "back" is file 0 if its name
                    // contains "back", otherwise file 1. The other of the two goes into
                    // backImageView, and any files past index 1 are ignored.
                    if (fileDir.listFiles()[0].getName().contains("back")) {
                        backFilePath = fileDir.listFiles()[0].getPath();
                        frontFilePath = fileDir.listFiles()[1].getPath();
                    } else {
                        backFilePath = fileDir.listFiles()[1].getPath();
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(frontFilePath);
                    newBitmap = BitmapFactory.decodeFile(backFilePath);
                    backgroundPreview.setImageBitmap(newBitmap);
                    backImageView.setImageBitmap(bitmap);
                } else {
                    newBitmap = BitmapFactory.decodeFile(frontFilePath);
                    backgroundPreview.setImageBitmap(newBitmap);
                    backImageView.setImageBitmap(null);
                }
            }

        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // The color picker and the save view are hidden on every back press, before the panel
        // checks run.
        hideColorPicker();
        slideDownSaveView();
        if (ratioSetLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(ratioSetLayout);
            toolScrollView.setVisibility(View.VISIBLE);
        } else if (colorLayout.getVisibility() == View.VISIBLE) {
            closeEditPanel();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            collageStickerView.setHandlingSticker(null);
            toolScrollView.setVisibility(View.VISIBLE);
            utils.hideLayoutWithAnimation(stickerLayout);
        } else if (controlLayout.getVisibility() == View.VISIBLE && backgroundLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(backgroundLayout);
            toolScrollView.setVisibility(View.VISIBLE);
            // When a premium background is left behind for a user who isn't subscribed, the
            // selection goes back to the first page and item 1 of the color list.
            if (selectedSubCategory != null && isCurrentBGPremium()) {
                backgroundFragment.backGroundViewPager.setCurrentItem(0);
                backgroundFragment.onColorSelect(1);
                BackGroundLoadFragment fragment = (BackGroundLoadFragment) backgroundFragment.viewPagerAdapter.fragmentList.get(0);
                if (fragment != null) {
                    fragment.backGroundAdapter.changeSelection(1);
                }
            }
        } else if (controlLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(controlLayout);
            toolScrollView.setVisibility(View.VISIBLE);
            stickerView.showIcons = false;
            stickerView.showBorder = false;
            stickerView.invalidate();
        } else if (backgroundLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(backgroundLayout);
            toolScrollView.setVisibility(View.VISIBLE);
            if (selectedSubCategory != null && isCurrentBGPremium()) {
                backgroundFragment.backGroundViewPager.setCurrentItem(0);
                backgroundFragment.onColorSelect(1);
                BackGroundLoadFragment fragment = (BackGroundLoadFragment) backgroundFragment.viewPagerAdapter.fragmentList.get(0);
                if (fragment != null) {
                    fragment.backGroundAdapter.changeSelection(1);
                }
            }
        } else if (saveViewLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(saveViewLayout);
            toolScrollView.setVisibility(View.VISIBLE);
            slideDownSaveView();
        } else if (shadowBottomLayout.getVisibility() == View.VISIBLE) {
            hideShadowPanel();
        } else if (OutLineBottomLayout.getVisibility() == View.VISIBLE) {
            hideOutLinePanel();
        } else if (stickerOpacityBottomLayout.getVisibility() == View.VISIBLE) {
            hideStickerOpacityPanel();
        } else showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai_cut_edit);


        utils.bindTool(AiCutEditActivity.this, getResources().getString(R.string.strAiCut));

        confirmDialog = utils.waitdialog(AiCutEditActivity.this, false);

        // Views must be bound before the ads, fragments and listeners that use them are set up.
        initViews();
        showLoading(true);

        category = getIntent().getStringExtra(Constants.CATEGORY);
        title = getIntent().getStringExtra("tittle");
        fromSource = getIntent().getStringExtra("From");
        setupAds();
        setupFragments();
        setupListeners();
        // The chessboard is the starting background until the user picks another.
        backgroundPreview.setImageDrawable(chessBoardDrawable);

        // The cut-out sticker is added before the text properties are reset and the grid sticker
        // is added.
        addCutOutSticker(CutOutBitmap, imagePath, true);
        resetTextProperties();

        addFotoGridSticker();
        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
        if (category != null) {
            // Posted so the ad layout is shown only after the bottom bar has been laid out, and
            // only when a category was passed in the intent.
            bottomBarLayout.post(this::showAdLayout);
        }
    }

}
