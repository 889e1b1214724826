/*
 * Edits AI-cut images as movable stickers on a canvas and saves the result as an image file. Each
 * cutout sticker on stickerView has an OperationalModel at the same index of the static
 * operationalModelList, holding its unmodified bitmap plus outline, shadow and opacity settings;
 * every edit re-renders from that bitmap with utils.addOutLineAndShadow and replaces the handled
 * sticker. A second sticker view, collageStickerView, carries text, clip-art and watermark
 * stickers. Tool panels are fragments placed in frame layouts, and their callbacks land in this
 * activity. onBackPressed closes the first visible panel in a fixed order, and SaveAiCutAsFile
 * renders the canvas at the chosen ratio's resolution and opens ShareActivity.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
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
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;
import draravex.instamag.photo.collage.maker.grid.view.ColorPickerView;
import java.util.ArrayList;
import java.util.List;
import android.graphics.drawable.BitmapDrawable;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OpacityModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OutlineModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.ShadowModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import android.content.SharedPreferences;
import android.os.Looper;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import android.graphics.BitmapFactory;
import android.widget.Toast;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import java.io.File;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements eight fragment listener interfaces, so the outline, ratio, shadow, opacity,
 * background, sticker, text and watermark panels all call back into this one activity. The static
 * helpers ending in For only forward to a private method. Several of them carry names unrelated to
 * what they run, so check the body before reusing one.
 */
public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * backImageView is bound to the front background layer and backgroundPreview to the back
     * layer. An in-app background with two files fills both; a colour, a gallery image or a
     * single-file background uses backgroundPreview alone and clears backImageView.
     */
    ImageView backImageView, backgroundPreview, backBtn;

    /**
     * Holds the last image picked through cutoutImageLauncher, already decoded with sampling and
     * passed through BitmapOutlineUtil.addPadding before it becomes a sticker.
     */
    Bitmap cutoutBitmap;

    /**
     * Read in onCreate as the first sticker's bitmap, and again in onStart as the replacement
     * bitmap whenever isCutoutAfterDone is set, so it must hold a usable bitmap at both points.
     */
    public static Bitmap CutOutBitmap;

    private TextEditDialogFragment.TextEditor textEditor;

    private AddTextProperties addTextProperties;

    HorizontalScrollView toolScrollView;
    StickerView stickerView;

    TextView textView;
    ColorPickerView colorPickerView;

    LinearLayout editToolsLayout, operationLayout, outlineLayout, cutoutLayout, ratioLayout, resetButton, bottomBarLayout, aiCutLayout, addBtnLayout, addStickerButton, outlineButton, backgroundBtnLayout, addTextLayout;
    Utils utils = new Utils();

    SpotsDialog loadingDialog2;

    /**
     * These four containers host the ratio, outline, shadow and opacity fragments. Their
     * visibility is what onBackPressed, refreshPanelState and the sticker touch handlers test to
     * decide which panel is open.
     */
    public static FrameLayout ratioSetLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout;

    LinearLayout controlLayout, flipVerticalButton;

    /**
     * Passed to ImageSelector for both the background picker and the add-image picker, so both
     * open in image mode.
     */
    private int imageMimeType = PictureMimeType.ofImage();

    /**
     * Static and shared with StickerView.stickers: the model at index i describes the cutout
     * sticker at index i, and getCurrentStickerIndex looks the index up from the handled sticker.
     * Any code that adds or removes a cutout sticker must change this list in step. onDestroy
     * clears it.
     */
    public static List<OperationalModel> operationalModelList = new ArrayList<>();

    String imageFilePath=null;

   String backgroundColor =null;

    /**
     * Preview text view handed to TextEditDialogFragment.show; initTextview copies the current
     * text properties onto it so the dialog opens with the sticker's look.
     */
    public TextView operationTxtEditor;

    /**
     * Loaded by loadRewardedInterstitialAd and shown by showRewardedAd to unlock watermark
     * removal; set back to null after each show or failure so a fresh one can be loaded.
     */
    RewardedInterstitialAd rewardedInterstitialAd;
    AdView adView;
    InterstitialAd interstitialAd;
    ConstraintLayout canvasLayout2, bottomConstraintLayout;
    FrameLayout colorLayout,backgroundLayout, stickerLayout, saveViewLayout;

    public RewardedAd rewardedAd;

    /**
     * Static path of the incoming image. It is stored as the first sticker's original path, and a
     * null value makes setupFragments build the background panel with defaults. onDestroy sets it
     * back to null.
     */
    public static String imagePath;
    Dialog confirmDialog;

    Dialog loadingDialog;
    RelativeLayout canvasLayout;

    /**
     * In-app background currently shown. It is set in onBackGroundSelect and cleared to null by a
     * colour choice or a gallery image, so isCurrentBGPremium only reports premium for an in-app
     * background.
     */
    SubCategoryData selectedSubCategory = null;

    /**
     * Shown as the back layer for a transparent background. SaveAiCutAsFile tests for this exact
     * drawable to force PNG output and to render the stickers without the background.
     */
    ChessBoardDrawable chessBoardDrawable = new ChessBoardDrawable();
    /**
     * Taken from the "From" extra. When it equals "share", ignoring case, discarding the edit
     * opens MainActivity and finishes the whole task instead of only this screen.
     */
    String fromSource="";

    OutLineFragment outLineFragment = new OutLineFragment();
    /**
     * Static flag read and reset in onStart. While true, onStart swaps the handled sticker's
     * original bitmap for CutOutBitmap and re-renders it with its saved settings.
     */
    public static boolean isCutoutAfterDone=false;

    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    OpacitySetFragment opacitySetFragment = new OpacitySetFragment();

    RatioSetFragment ratioSetFragment;
    BackGroundFragment backgroundFragment;
    StickerFragment stickerFragment = new StickerFragment();

    AdRequest adRequest;

    TextStickerFragment textStickerFragment;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    /**
     * isAdShown is true while a rewarded interstitial is loading, isInterstitialLoading guards
     * loadInterstitialAd against a second parallel load, and adClosed is true while a rewarded ad
     * is loading; each load callback sets its flag back to false.
     */
    boolean isAdShown,isInterstitialLoading,adClosed;

    /**
     * Set when a banner finishes loading; refreshBanner skips a reload until 10000 ms have passed
     * since this time.
     */
    public long lastAdLoadTimeMillis = 0;

    /**
     * Null until a ratio is picked. Both the ratio button and SaveAiCutAsFile fall back to entry 5
     * of the ratio list, the same index passed to RatioSetFragment.newInstance.
     */
    RatioModel selectedRatio=null;

    /**
     * Second sticker view, bound to R.id.sticker_view, holding text stickers, clip-art stickers
     * and the watermark. It is separate from stickerView, which holds only the cutout stickers
     * tracked in operationalModelList.
     */
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    TextEditDialogFragment textEditDialog;
    TextSticker textSticker;
    HorizontalScrollView horizontalScrollView;
    LinearLayout singleLineScroll;
    WaterMarkDao waterMarkDao;
    StoreDatabase storeDatabase;
    /**
     * Receives the gallery image for the background. The picker returns a serialized list of
     * LocalMedia under "data"; only the first path is used, loaded at 0.6 scale, and a null bitmap
     * leaves the background unchanged.
     */
    ActivityResultLauncher backgroundImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK){
                Intent intent = result.getData();
                List<LocalMedia> mList = (List<LocalMedia>) intent.getSerializableExtra("data");
                List<String> stringList = new ArrayList<>();
                for (LocalMedia media : mList) {
                    stringList.add(media.getRealPath());
                }

                // An empty selection list skips the update, and any entries after the first are
                // ignored.
                if (stringList.size() >= 1) {
                    Bitmap bitmap = utils.loadScaledBitmapFromPath(stringList.get(0), 0.6f);
                    if (bitmap != null) {
                        // A gallery image is never premium, so the premium overlay is hidden and
                        // selectedSubCategory is cleared to keep isCurrentBGPremium false.
                        utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
                        selectedSubCategory = null;
                        backgroundPreview.setImageBitmap(bitmap);
                        // Clears the front layer so an earlier two-layer background does not stay
                        // drawn over the picked image.
                        backImageView.setImageBitmap(null);
                        BackGroundFragment backGroundFragment = backgroundFragment;
                        // Looks up the fragment of the page now shown in the background pager.
                        // When it exists, its adapter selection moves to entry 0, which
                        // onBackGroundSelect treats as the gallery entry.
                        BackGroundLoadFragment items = (BackGroundLoadFragment) backGroundFragment.viewPagerAdapter.getFragment(backGroundFragment.backGroundViewPager.getCurrentItem());
                        if (items != null) {
                            items.backGroundAdapter.changeSelection(0);
                            backgroundFragment.changeSelection();
                        }
                    }
                }
            }
        }
    });

    /**
     * Receives a further image to add as a new cutout sticker. The picked file is not cut out yet,
     * so addCutOutSticker gets false; the cutout button later sends such a sticker to
     * BackgroundRemovingActivity with is_cut_out false.
     */
    ActivityResultLauncher cutoutImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK){
                Intent intent = result.getData();
                List<LocalMedia> mList = (List<LocalMedia>) intent.getSerializableExtra("data");
                List<String> stringList = new ArrayList<>();
                for (LocalMedia media : mList) {
                    stringList.add(media.getRealPath());
                }

                if (stringList.size() >= 1) {
                    // The loading dialog blocks touches while the file is decoded on the main
                    // thread; addCutOutSticker also hides it, and the second hide below does
                    // nothing if it is already gone.
                    showLoading(true);
                    Bitmap pickedBitmap = decodeSampledBitmapFromFile(stringList.get(0));
                    // Padding is added around the pixels before the sticker is made; the cutout
                    // button strips it again with removePadding before handing the bitmap on.
                    cutoutBitmap = pickedBitmap != null ? BitmapOutlineUtil.addPadding(pickedBitmap) : null;
                    if (cutoutBitmap != null){
                        applyBitmapFor(AiCutEditActivity.this,cutoutBitmap,stringList.get(0),false);
                    }
                    showLoading(false);
                }
            }
        }
    });



    /**
     * Builds a fresh AdView each call, sized as an anchored adaptive banner for a 360 dp width,
     * and replaces whatever the container held. On a failed load with isHighFloor true it retries
     * once through updateTextPanelFor with isHighFloor false; a second failure hides the loading
     * label and the container.
     */
    private void loadBannerAd(boolean isHighFloor, String floor, TextView textView, FrameLayout frameLayout) {
        adView = new AdView(this);
        adView.setAdUnitId(floor);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        adView.setAdSize(adSize);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        // The request is kept in a field so refreshBanner can reload the same AdView with it
        // later.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (isHighFloor) {
                    // Retry once with the fallback ad unit
                    updateTextPanelFor(AiCutEditActivity.this,   false,  "ca-app-pub-0000000000000000/0000000000", textView, frameLayout);
                } else {
                    textView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Stamps the load time for the refresh throttle, then swaps the loading label for
                // the banner.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                textView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Loads only when no rewarded interstitial is held. isAdShown stays true until either callback
     * runs; a failed load leaves the field null so the next call tries again.
     */
    private void loadRewardedInterstitialAd() {
        if (rewardedInterstitialAd == null) {
            isAdShown = true;
            RewardedInterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111",
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            isAdShown = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedInterstitialAd = null;
                            isAdShown = false;
                        }
                    });
        }
    }

    /**
     * The empty Bitmap array is only there to satisfy execute; doInBackground draws from the views
     * rather than its arguments. The string resource becomes the file name prefix.
     */
    private void saveAiCutImage() {
        new SaveAiCutAsFile(getString(R.string.save_image_aiCut)).execute(new Bitmap[0]);
    }

    /**
     * Undoes showStickerOpacityPanel: icons return on the cutout sticker, and the operation bar
     * and main tool bar become visible again.
     */
    private void hideStickerOpacityPanel() {
        stickerView.showIcons = true;
        stickerView.invalidate();
        controlLayout.setVisibility(View.VISIBLE);
        utils.hideLayoutWithAnimation(stickerOpacityBottomLayout);
        toolScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the image picker with its results routed to cutoutImageLauncher; whether the picker
     * shows a banner, and where, comes from remote config.
     */
    private void openImageChooser() {
        ImageSelector.imageChooser(this.imageMimeType, 1, 1, 1, this, cutoutImageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Opens the text dialog and installs the listener that builds a new TextSticker on
     * collageStickerView. The text button calls it with IS_NORMAL_STICKER and -1 for both numbers;
     * openLockedWaterMark calls it with IS_NAME_STICKER, the watermark row id and the name-list
     * position to highlight.
     */
    private void showTextEditor(ToolType toolType, int id, int weaterMarkRemovePosition) {
        // slideUpSaveView hides the top bar (canvasLayout) while the dialog is open; onBackButton
        // and closeEditPanel show it again.
        slideUpSaveView();
        this.textEditDialog = TextEditDialogFragment.show(this, this.operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                // refreshStickerFor runs resetTextProperties, so a cancelled dialog leaves default
                // properties and an unlocked sticker view for the next text.
                slideDownSaveView();
                refreshStickerFor(AiCutEditActivity.this);
            }

            @Override
            public void onDone(AddTextProperties addTextProperties5) {
                // Empty text counts as a cancel: onBackPressed closes the top open panel and no
                // sticker is added.
                if (addTextProperties5.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                addTextProperties = addTextProperties5;
                // Stores the watermark row id in the new properties, so applyFontToTextSticker can
                // later update the same row through waterMarkDao.
                getTextProperties(AiCutEditActivity.this).setId(id);
                // The sticker is created empty here and takes its real look from
                // refreshTextSticker after it has been added to the view.
                textSticker = new TextSticker(AiCutEditActivity.this, AiCutEditActivity.this.collageStickerView);
                textSticker.setStickerType(toolType);
                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    toolScrollView.setVisibility(View.INVISIBLE);
                    utils.showLayoutWithAnimation(colorLayout);
                    textStickerFragment.getVisibilityLayouts(1);
                }
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    // Name watermarks are fixed at text size 18, and the row is updated with the
                    // properties serialized by Gson before the sticker is built.
                    addTextProperties.setTextSize(18);
                    waterMarkDao.updateJsonById(id, new Gson().toJson(AiCutEditActivity.getTextProperties(AiCutEditActivity.this)));
                    // Only one watermark sticker is kept at a time, so any existing one is removed
                    // before the name sticker is added.
                    if (collageStickerView.getWaterMarkSticker() != null) {
                        collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
                    }

                    if (waterMarkFragment != null) {
                        // The three watermark lists share one selection: the social and foto-grid
                        // lists are cleared to -1 and the name list highlights the given position.
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(weaterMarkRemovePosition);
                    }

                }
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                collageStickerView.addSticker(textSticker);
                textSticker.refreshTextSticker(getTextProperties(AiCutEditActivity.this));
                textStickerFragment.updateTextSticker(textSticker);

                // Making the new sticker the handled one selects it on screen and is what
                // getLastHandlingSticker returns when it is edited later.
                collageStickerView.setHandlingSticker(textSticker);
                slideUpSaveView();
            }
        };
        if (textEditDialog != null) {
            textEditDialog.setOnTextEditorListener(textEditor);
        }
    }

    /**
     * Undoes showOutlinePanel by restoring the sticker icons, the operation bar and the main tool
     * bar.
     */
    private void hideOutLinePanel() {
        stickerView.showIcons = true;
        stickerView.invalidate();
        utils.hideLayoutWithAnimation(OutLineBottomLayout);
        controlLayout.setVisibility(View.VISIBLE);
        toolScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Entry 0 of the ratio list is the custom entry and opens the custom ratio dialog instead of
     * applying a ratio; any other entry becomes selectedRatio and is applied at once.
     */
    private void onRatioSelected(int position, RatioModel ratioItem) {
        if (position == 0) {
            customRatioDialogShow(this);
        } else {
            selectedRatio = ratioItem;
            applyRatio(ratioItem);
        }
    }

    /**
     * Removes any fragment already in the container before replace, then commits. commit runs
     * later on the main thread, so the fragment's view fields are not usable right after this
     * call, only once the transaction has run.
     */
    private void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Check if a fragment is already present and remove it
        Fragment currentFragment = fragmentManager.findFragmentById(containerViewId);
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }

        // Put the new fragment in the container
        transaction.replace(containerViewId, fragment);

        // Commit the transaction
        transaction.commit();
    }

    // Static accessors used from the anonymous listeners
    static AddTextProperties getTextProperties(AiCutEditActivity activity) {
        return activity.addTextProperties;
    }

    private void hideShadowPanel() {
        stickerView.showIcons = true;
        stickerView.invalidate();
        utils.hideLayoutWithAnimation(shadowBottomLayout);
        controlLayout.setVisibility(View.VISIBLE);
        toolScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the text editor listener last installed by showTextEditor, edit or a double-tap
     * handler.
     */
    static TextEditDialogFragment.TextEditor getTextEditor(AiCutEditActivity activity) {
        return activity.textEditor;
    }

    /**
     * With an interstitial loaded, shows the spots dialog for 1000 ms and then the ad. Dismissal
     * or a failed show both go to resetPanelsFor, which runs saveAiCutImage, so the image is
     * always saved after the ad. Only after a normal dismissal is a new interstitial requested,
     * and only when consent allows.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            loadingDialog2.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(loadingDialog2);
                    // The field is checked again inside the delayed task because one of the
                    // callbacks below may have cleared it during the 1000 ms wait.
                    if (interstitialAd != null) {
                        interstitialAd.show(AiCutEditActivity.this);
                    }
                }
            }, 1000);

            // Registered right after the delayed task is posted, so it is in place well before the
            // ad is shown.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(AiCutEditActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }

                    // resetPanelsFor forwards to saveAiCutImage, so closing the ad starts the
                    // save.
                    resetPanelsFor(AiCutEditActivity.this);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    resetPanelsFor(AiCutEditActivity.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }
            });
        }
    }

    static void setTextProperties(AiCutEditActivity activity, AddTextProperties properties) {
        activity.addTextProperties = properties;
    }

    /**
     * The reward flag lives in a one-element array so the anonymous listeners can change it. It is
     * set when the reward is earned and read when the ad closes; only an earned reward removes the
     * watermark. With no ad held, this call starts a load instead of showing anything.
     */
    private void showRewardedAd() {
        if (rewardedInterstitialAd != null) {
            final boolean[] rewarded = {false};  // Declare and initialize the rewarded flag

            // Show the rewarded ad
            rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded[0] = true;  // Set the rewarded flag when reward is earned
                }
            });

            // Set the full-screen content callback
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedInterstitialAd = null;

                    // Check if the reward was earned
                    if (rewarded[0]) {  // Check if user earned the reward
                        // On reward, the watermark sticker is removed from collageStickerView and
                        // deselected, the foto-grid list highlights position 0, and the watermark
                        // panel is closed if it is open.
                        if (collageStickerView.getWaterMarkSticker() != null) {
                            collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
                            collageStickerView.setHandlingSticker(null);

                            if (waterMarkFragment != null) {
                                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                            }

                            if (saveViewLayout.getVisibility() == View.VISIBLE) {
                                onBackPressed();
                            }
                        }

                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    // After a failed show a new rewarded interstitial is requested through
                    // refreshLayoutFor, but only when ads may be requested.
                    if (GoogleMobileAdsConsentManager.getInstance(AiCutEditActivity.this).canRequestAds()) {
                        refreshLayoutFor(AiCutEditActivity.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            loadRewardedInterstitialAd();
        }
    }

    /**
     * Replaces the stored text editor listener; double-tap handlers use it before passing the
     * listener on to the dialog.
     */
    static void setTextEditor(AiCutEditActivity activity, TextEditDialogFragment.TextEditor editor) {
        activity.textEditor = editor;
    }

    // Static accessors used from the listeners, each handing on to the activity's own method
    static void copyOperationFor(AiCutEditActivity activity) {
        // Duplicates the handled cutout sticker with its settings.
        activity.copyOperation();
    }

    /**
     * Opens the outline panel for the handled sticker.
     */
    static void showOutlineFor(AiCutEditActivity activity) {
        activity.showOutlinePanel();
    }

    /**
     * Opens the shadow panel for the handled sticker.
     */
    static void showShadowFor(AiCutEditActivity activity) {
        activity.showShadowPanel();
    }

    /**
     * Opens the opacity panel for the handled sticker.
     */
    static void showStickerOpacityFor(AiCutEditActivity activity) {
        activity.showStickerOpacityPanel();
    }

    /**
     * True when at least one of the given views is VISIBLE; touch handlers use it to decide
     * whether onBackPressed must close a panel first.
     */
    static boolean checkViews(AiCutEditActivity activity, View[] views) {
        return activity.anyVisible(views);
    }

    /**
     * Runs refreshPanelState, which loads the handled sticker's settings into the outline, shadow
     * and opacity fragments.
     */
    static void restoreState(AiCutEditActivity activity) {
        activity.refreshPanelState();
    }

    /**
     * Runs showInterstitialAd; the image is then saved once the ad closes.
     */
    static void saveEditedImageFor(AiCutEditActivity activity) {
        activity.showInterstitialAd();
    }

    /**
     * Runs saveAiCutImage, so calling it starts the save task.
     */
    static void resetPanelsFor(AiCutEditActivity activity) {
        activity.saveAiCutImage();
    }

    /**
     * Runs openImageChooser to add another image as a cutout sticker.
     */
    static void clearPanelFor(AiCutEditActivity activity) {
        activity.openImageChooser();
    }

    /**
     * Opens the text editor for a new text or name sticker.
     */
    static void handleToolActionFor(AiCutEditActivity activity, ToolType toolType, int id, int weaterMarkRemovePosition) {
        activity.showTextEditor(toolType, id, weaterMarkRemovePosition);
    }

    /**
     * Used for a name watermark whose stored properties are empty, so the user first types the
     * name.
     */
    private void openLockedWaterMark(ToolType toolType, int id, int weaterMarkRemovePosition) {
        showTextEditor(toolType, id, weaterMarkRemovePosition);
    }

    private void applyShadowColor(int position) {
        applyShadow(position);
    }

    /**
     * Only forwards to onRatioSelected, which handles the custom entry at position 0.
     */
    private void applyRatio(int position, RatioModel ratioItem) {
        onRatioSelected(position, ratioItem);
    }

    /**
     * Applies the ratio to the canvas without touching selectedRatio.
     */
    static void applyRatioFor(AiCutEditActivity activity, RatioModel item) {
        activity.applyRatio(item);
    }

    /**
     * Adds a bitmap as a new cutout sticker with default settings.
     */
    static void applyBitmapFor(AiCutEditActivity activity, Bitmap bitmap, String imagePath, boolean isCutOutBitmap) {
        activity.addCutOutSticker(bitmap, imagePath, isCutOutBitmap);
    }

    /**
     * Persists a name watermark's properties; the string is stored as the font family path when
     * non-null.
     */
    static void applyFontFor(AiCutEditActivity activity, String fontPath) {
        activity.applyFontToTextSticker(fontPath);
    }

    /**
     * Index of the handled cutout sticker in StickerView.stickers, or -1 when none is handled.
     */
    static int getCurrentIndexFor(AiCutEditActivity activity) {
        return activity.getCurrentStickerIndex();
    }

    /**
     * Runs closeEditPanel, which closes the text panel and deselects.
     */
    static void hideTextPanelFor(AiCutEditActivity activity) {
        activity.closeEditPanel();
    }

    /**
     * Runs removeWaterMark, which removes the watermark directly for subscribers and otherwise
     * offers a rewarded ad.
     */
    static void removeWaterMarkFor(AiCutEditActivity activity) {
        activity.removeWaterMark();
    }

    /**
     * Runs onBackPressed, closing the top panel or showing the exit dialog.
     */
    static void hideBottomPanelFor(AiCutEditActivity activity) {
        activity.onBackPressed();
    }

    /**
     * Runs loadBannerAd; the banner failure handler uses it for its single retry.
     */
    static void updateTextPanelFor(AiCutEditActivity activity, boolean isHighFloor, String floor, TextView textView, FrameLayout frameLayout) {
        activity.loadBannerAd(isHighFloor, floor, textView, frameLayout);
    }

    /**
     * Runs loadRewardedInterstitialAd.
     */
    static void refreshLayoutFor(AiCutEditActivity activity) {
        activity.loadRewardedInterstitialAd();
    }

    /**
     * Shows the rewarded interstitial, or starts loading one when none is held.
     */
    static void showRewardedAd(AiCutEditActivity activity) {
        activity.showRewardedAd();
    }

    /**
     * Runs hideColorPicker.
     */
    static void finishColorPickingFor(AiCutEditActivity activity) {
        activity.hideColorPicker();
    }

    /**
     * Runs resetTextProperties, unlocking the sticker view and restoring default text properties.
     */
    static void refreshStickerFor(AiCutEditActivity activity) {
        activity.resetTextProperties();
    }

    /**
     * Switching shadow tabs only needs the colour picker hidden; the tab layouts are switched by
     * each caller.
     */
    private void resetShadowTabs() {
        hideColorPicker();
    }
    BackGroundFragment backGroundFragment;
    /**
     * Bound to the horizontal scroll of the sticker operation bar; refreshPanelState scrolls it
     * back to the left edge each time a cutout sticker is touched.
     */
    HorizontalScrollView horizontalScroll;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView textStickerView;
    /**
     * Dialog used when a social watermark needs a name typed first.
     */
    TextEditDialogFragment textEditDialogFragment;
    RelativeLayout rootRelativeLayout;
    LinearLayout linearLayout;
    boolean flag;
    SpotsDialog progressDialog;
    Dialog confirmationDialog;
    private int chooseMode = PictureMimeType.ofImage();
    String restoreImagePath = null;


    // Duplicates the current sticker together with its outline, shadow and opacity settings.
    private void copyOperation() {


        // The source model is the one for the handled sticker; with no handled sticker the index
        // is -1 and this lookup fails.
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        OperationalModel newoperationalModel = new OperationalModel();

        newoperationalModel.setSticker(stickerView.getCurrentSticker());
        // The copy starts from the same original bitmap and path, so later outline or shadow edits
        // on the copy still render from the unedited source.
        newoperationalModel.setOriginalBitmap(operationalModel.getOriginalBitmap());
        newoperationalModel.setOriginalImagePath(operationalModel.getOriginalImagePath());

        // Fresh Outline, Shadow and Opacity models are filled field by field, so editing the copy
        // never changes the source's settings objects.
        newoperationalModel.setOutlineModel(new OutlineModel());
        newoperationalModel.getOutlineModel().setOutLinePosition(operationalModel.getOutlineModel().getOutLinePosition());
        newoperationalModel.getOutlineModel().setColorPosition(operationalModel.getOutlineModel().getColorPosition());
        newoperationalModel.getOutlineModel().setSeekBarValue(operationalModel.getOutlineModel().getSeekBarValue());
        newoperationalModel.getOutlineModel().setIsaApplied(operationalModel.getOutlineModel().isIsaApplied());


        newoperationalModel.setShadowModel(new ShadowModel());
        newoperationalModel.getShadowModel().setColorPosition(operationalModel.getShadowModel().getColorPosition());
        newoperationalModel.getShadowModel().setDegreeSeekBarValue(operationalModel.getShadowModel().getDegreeSeekBarValue());
        newoperationalModel.getShadowModel().setBlurSeekBarValue(operationalModel.getShadowModel().getBlurSeekBarValue());
        newoperationalModel.getShadowModel().setMoveSeekBarValue(operationalModel.getShadowModel().getMoveSeekBarValue());
        newoperationalModel.getShadowModel().setIsaApplied(operationalModel.getShadowModel().isIsaApplied());

        newoperationalModel.setOpacityModel(new OpacityModel());
        newoperationalModel.getOpacityModel().setSeekBarValue(operationalModel.getOpacityModel().getSeekBarValue());
        newoperationalModel.getOpacityModel().setIsaApplied(operationalModel.getOpacityModel().isIsaApplied());

        // The model is appended before the sticker is added below, so both lists grow by one and
        // the copy's model sits at the index its sticker will take.
        operationalModelList.add(newoperationalModel);


        // Four cases, as in onStart: outline and shadow both applied, outline only, shadow only,
        // or neither. Zeros stand in for the absent effect's values, and with neither applied the
        // plain original bitmap is used.
        if (newoperationalModel.getOutlineModel().isIsaApplied() && newoperationalModel.getShadowModel().isIsaApplied()) {

            // The stored move value is passed for both of the last two arguments, as every shadow
            // render in this activity does.
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    newoperationalModel.getOutlineModel().getSeekBarValue(),
                    outLineFragment.outLineColorList.get(newoperationalModel.getOutlineModel().getColorPosition()),
                    shadowSetFragment.shadowColorList.get(newoperationalModel.getShadowModel().getColorPosition()),
                    newoperationalModel.getShadowModel().getDegreeSeekBarValue(),
                    newoperationalModel.getShadowModel().getBlurSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue()))));


        } else if (newoperationalModel.getOutlineModel().isIsaApplied() && !newoperationalModel.getShadowModel().isIsaApplied()) {

            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    newoperationalModel.getOutlineModel().getSeekBarValue(),
                    outLineFragment.outLineColorList.get(newoperationalModel.getOutlineModel().getColorPosition()),
                    0,
                    0,
                    0.0f,
                    0,
                    0))));


        } else if (!newoperationalModel.getOutlineModel().isIsaApplied() && newoperationalModel.getShadowModel().isIsaApplied()) {

            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    0,
                    0,
                    shadowSetFragment.shadowColorList.get(newoperationalModel.getShadowModel().getColorPosition()),
                    newoperationalModel.getShadowModel().getDegreeSeekBarValue(),
                    newoperationalModel.getShadowModel().getBlurSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue()))));

        } else {
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(newoperationalModel.getOriginalBitmap())));
        }

        // A newly made sticker starts at default alpha, so the copied opacity (0 to 255, 255 by
        // default) is applied after adding it.
        stickerView.getCurrentSticker().setAlpha(newoperationalModel.getOpacityModel().getSeekBarValue());
        // Re-creates the default control icons after the add, as addCutOutSticker does.
        stickerView.configDefaultIcons();
    }

    /**
     * Hides the operation bar, tool bar and sticker icons while the panel is open, then shows the
     * stored opacity on the seek bar and its label.
     */
    private void showStickerOpacityPanel() {
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerView.showIcons = false;
        utils.showLayoutWithAnimation(stickerOpacityBottomLayout);
        stickerView.invalidate();
        opacitySetFragment.stickerOpacitySeekBar.setProgress(operationalModel.getOpacityModel().getSeekBarValue());
        opacitySetFragment. stickerOpacitySeekBarProcessTxt.setText("" + opacitySetFragment.stickerOpacitySeekBar.getProgress());
    }

    /**
     * Hides the bars and icons, opens the outline panel, and loads the handled sticker's outline
     * style, colour and width into the fragment.
     */
    private void showOutlinePanel() {
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(OutLineBottomLayout);
        stickerView.showIcons = false;
        stickerView.invalidate();
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // The colour list and width bar only make sense once an outline style is applied, so they
        // stay hidden until then; applyOutLine shows or hides them on each style pick.
        if (!operationalModel.getOutlineModel().isIsaApplied()) {
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
        } else {
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
        }

        outLineFragment.outLineAdapter.changeSelection(operationalModel.getOutlineModel().getOutLinePosition());
        outLineFragment.colorAdapter.setSelection(operationalModel.getOutlineModel().getColorPosition());
        outLineFragment.OutLineSeekBar.setProgress(operationalModel.getOutlineModel().getSeekBarValue());
    }

    /**
     * Opens on the colour tab with the degree, blur and move tabs hidden, and loads the handled
     * sticker's shadow settings.
     */
    private void showShadowPanel() {
        shadowSetFragment.changeImageTint(1);
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerView.showIcons = false;
        utils.showLayoutWithAnimation(shadowBottomLayout);
        stickerView.invalidate();
        // Same index as getCurrentStickerIndex, looked up directly from the handled sticker.
        OperationalModel operationalModel = operationalModelList.get(StickerView.stickers.indexOf(stickerView.handlingSticker));
        // Color position 0 or 3 with no shadow applied means no shadow yet. The degree, blur and
        // move tabs are then dimmed to half alpha and disabled until a color is picked.
        if ((operationalModel.getShadowModel().getColorPosition().intValue() == 0 || operationalModel.getShadowModel().getColorPosition().intValue() == 3) && !operationalModel.getShadowModel().isIsaApplied()) {
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);
            // With no shadow, the colour list highlights entry 0, the none entry in applyShadow,
            // rather than the stored position. A sticker fresh from addCutOutSticker has colour 3
            // and applied false, so it lands in this branch.
            shadowSetFragment.shadowColorAdapter.changeSelection(0);
        } else {
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);
            // With a colour in effect, opening the panel re-renders the sticker with the stored
            // shadow, keeps the outline if applied, and marks the shadow applied.
            shadowSetFragment.shadowColorAdapter.changeSelection(operationalModel.getShadowModel().getColorPosition());
            if (!operationalModel.getOutlineModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), 0, 0,
                        this.shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()).intValue(),
                        operationalModel.getShadowModel().getDegreeSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getBlurSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue()))));
            } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                        operationalModel.getOutlineModel().getSeekBarValue(), this.outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()).intValue(),
                        this.shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()).intValue(),
                        operationalModel.getShadowModel().getDegreeSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getBlurSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }

            // Opacity goes back on the newly built sticker, and the model now points to it so
            // later edits see the current sticker.
            stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }
        // The degree, blur and move bars are loaded in both branches, so the tabs show stored
        // values even while disabled.
        shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
        shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
        shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());
    }

    /**
     * Sets the canvas box's ConstraintLayout ratio to the model's width and height joined by a
     * colon, so a 4 by 5 model makes the canvas four wide for every five tall. A null model leaves
     * the layout unchanged.
     */
    private void applyRatio(RatioModel item) {
        if (item !=null){
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) canvasLayout2.getLayoutParams();
            lp.dimensionRatio = item.getWidth() + ":" + item.getHeight();
            canvasLayout2.setLayoutParams(lp);
            canvasLayout2.requestLayout();
            canvasLayout2.invalidate();
        }
    }


    /**
     * Shows the picker and, on the next pass of the main loop, hands it a bitmap of
     * bottomConstraintLayout; posting lets the layout settle before the capture.
     */
    private void showColorPicker() {
        this.colorPickerView.setVisibility(View.VISIBLE);
        this.bottomConstraintLayout.post(new Runnable() {
            @Override
            public void run() {
                colorPickerView.setCurrentBitmapFromView(bottomConstraintLayout);
            }
        });
    }


    /**
     * Only name watermark stickers are persisted: their size is forced to 18, a non-null argument
     * replaces the font family path, and the whole properties object is written as JSON to the row
     * whose id it holds. Every text style callback below calls this with null after refreshing the
     * sticker.
     */
    private void applyFontToTextSticker(String fontPath) {
        if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties addTextProperties = textSticker.getAddTextProperties();
            addTextProperties.setTextSize(18);
            if (fontPath != null) {
                addTextProperties.setFontFamilyPath(fontPath);
            }
            Gson gson = new Gson();
            waterMarkDao.updateJsonById(addTextProperties.getId(), gson.toJson(addTextProperties));
        }
    }


    /**
     * Binds views to fields. Several field names do not match their views: saveViewLayout is the
     * watermark container, ratioLayout is the watermark button, canvasLayout is the top tool bar
     * and operationLayout is the ratio button. Check the id when changing a handler.
     */
    private void initViews() {
        saveViewLayout = findViewById(R.id.flWaterMark);
        ratioLayout = findViewById(R.id.llWaterMark);
        bottomBarLayout = findViewById(R.id.MainLayout);
        // canvasLayout is the top tool bar; slideUpSaveView and slideDownSaveView hide and show
        // it.
        canvasLayout = findViewById(R.id.ToolBar);

        addStickerButton = findViewById(R.id.stickerBtnLayout);
        stickerLayout = findViewById(R.id.stickerBottomLayout);
        operationTxtEditor = findViewById(R.id.operationTxtEditor);

        colorLayout = findViewById(R.id.txtStickerBottomLayout);
        stickerToolButton = findViewById(R.id.txtBtnLayout);
        collageStickerView = findViewById(R.id.sticker_view);

        horizontalScroll = findViewById(R.id.stickerOperationScrollView);
        ratioSetLayout = findViewById(R.id.ratioSetLayout);
        operationLayout = findViewById(R.id.ratioBtnLayout);


        stickerView = findViewById(R.id.stickerView);
        backgroundPreview = findViewById(R.id.stickerViewBackBg);
        backImageView = findViewById(R.id.stickerViewFrontBg);
        canvasLayout2 = findViewById(R.id.stickerViewLayout);
        bottomConstraintLayout = findViewById(R.id.mainStickerViewLayout);
        // backgroundButton opens the background panel, and backgroundLayout is the container
        // holding BackGroundFragment.
        backgroundButton = findViewById(R.id.backgroundBtnLayout);
        backgroundLayout = findViewById(R.id.BackGroundLayout);
        controlLayout = findViewById(R.id.stickerOperationToolBar);
        backgroundLayout2 = findViewById(R.id.stickerOperationBackArrow);
        OutLineBottomLayout = findViewById(R.id.OutLineBottomLayout);
        outlineButton = findViewById(R.id.stickerOperationOutline);
        // adActionButton is the save button; its handler chooses between the interstitial and a
        // direct save.
        adActionButton = findViewById(R.id.saveTxtBtn);
        shadowBottomLayout = findViewById(R.id.shadowBottomLayout);
        cutoutLayout = findViewById(R.id.stickerOperationShadow);

        toolScrollView = findViewById(R.id.bottomToolBar);
        stickerOpacityBottomLayout = findViewById(R.id.stickerOpacityBottomLayout);
        outlineLayout = findViewById(R.id.stickerOperationOpacity);
        aiCutLayout = findViewById(R.id.sticker_h_flip);
        flipVerticalButton = findViewById(R.id.sticker_v_flip);
        resetButton = findViewById(R.id.stickerOperationCopy);
        addBtnLayout = findViewById(R.id.addBtnLayout);
        addTextLayout = findViewById(R.id.stickerOperationCutout);

        backBtn = findViewById(R.id.btnBack);
        colorPickerView = findViewById(R.id.colorPickerView);

        // The help button opens HelpActivity with type "AiCut".
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AiCutEditActivity.this, HelpActivity.class);
                intent.putExtra("type", "AiCut");
                AiCutEditActivity.this.startActivity(intent);
            }
        });

    }
  /**
   * Bound in initViews to the save text button.
   */
  TextView adActionButton;
  /**
   * Bound in initViews to the text tool button, which starts a new normal text sticker.
   */
  LinearLayout stickerToolButton;
  /**
   * backgroundLayout2 is the back arrow on the sticker operation bar; backgroundButton opens the
   * background panel.
   */
  LinearLayout backgroundLayout2, backgroundButton;


  /**
   * Installs every listener. It runs in onCreate after initViews and setupFragments, since it
   * needs the bound views; the fragment fields it reads are used only when events fire.
   */
  private void setupListeners() {
    // add color picker view listener
    colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
      @Override
      public void onColorPicker(int color) {
        // Colour events count only while the picker is shown. Whichever of the outline, shadow and
        // background panels is visible receives the colour.
        if (colorPickerView.getVisibility() == View.VISIBLE) {
          if (OutLineBottomLayout.getVisibility() == View.VISIBLE) {
            if (operationalModelList != null) {
              // The picked colour overwrites slot 0 of the outline colour list, the slot
              // applyOutLineColor(0) stored as the colour position, so the render below reads the
              // new colour. The width comes from the live seek bar rather than the model.
              outLineFragment.outLineColorList.set(0, color);
              final OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
              if (!operationalModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                outLineFragment.OutLineSeekBar.getProgress(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                0, 0, 0, 0, 0))));
              } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                outLineFragment.OutLineSeekBar.getProgress(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              }
              // Opacity goes back on after every replace, since the new sticker starts at default
              // alpha.
              stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            }
          }
          if (shadowBottomLayout.getVisibility() == View.VISIBLE) {
            if (operationalModelList != null) {
              // For shadows the picker fills slot 1, matching applyShadow(1), which stored
              // position 1 and marked the shadow applied before opening the picker.
              shadowSetFragment.shadowColorList.set(1, color);
              final OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
              // A picked colour means a shadow exists, so the degree, blur and move tabs are made
              // fully opaque and enabled.
              shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowBurBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowMoveBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
              shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
              shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);
              if (!operationalModel.getOutlineModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                0, 0, shadowSetFragment.shadowColorList.get(1),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(1),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              }

              // The seek bars are set from the stored values so the tabs match what was just
              // rendered.
              shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
              shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
              shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());

              stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            }
          }
          // In the background panel the colour goes onto the back layer and its image is cleared
          // so the colour shows through.
          if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundPreview.setBackgroundColor(color);
            backgroundPreview.setImageDrawable(null);
          }
        }
      }

      @Override
      public void onColorPickerEnd() {
        AiCutEditActivity.finishColorPickingFor(AiCutEditActivity.this);
      }
    });

    // add sticker listener
    collageStickerView.setOnStickerOperationListener(new draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView.OnStickerOperationListener() {
      @Override
      public void onTouchDownForBeauty(float x, float y) {
      }

      @Override
      public void onTouchDragForBeauty(float x, float y) {
      }

      @Override
      public void onTouchUpForBeauty(float x, float y) {
      }

      @Override
      public void onStickerAdded(Sticker sticker) {
      }

      // Normal stickers (text or clip art) open their own panel, while watermark stickers select
      // and open the watermark panel.
      @Override
      public void onStickerClicked(Sticker sticker) {
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          // Any open panel is closed first. onBackPressed can clear the handled sticker (the
          // sticker panel branch does), so the tapped sticker is selected again right after.
          if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, saveViewLayout, backgroundLayout, stickerLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout})) {
            onBackPressed();
            collageStickerView.setHandlingSticker(sticker);
          }
          // A text sticker opens the text panel with its properties, closes the sticker panel, and
          // copies its look into the preview via initTextview.
          if (sticker instanceof TextSticker) {
            if (stickerLayout.getVisibility() == View.VISIBLE) {
              utils.hideLayoutWithAnimation(stickerLayout);
            }
            if (colorLayout.getVisibility() != View.VISIBLE) {
              utils.showLayoutWithAnimation(colorLayout);
            }
            textSticker = (TextSticker) sticker;
            AiCutEditActivity.setTextProperties(AiCutEditActivity.this, textSticker.getAddTextProperties());
            textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
            textStickerFragment.updateTextSticker(textSticker);
            if (textStickerFragment != null) {
              textStickerFragment.updateTextSticker(textSticker);
              textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
            }
            slideUpSaveView();
            initTextview();
          } else if (sticker instanceof draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker) {
            if (colorLayout.getVisibility() == View.VISIBLE) {
              utils.hideLayoutWithAnimation(colorLayout);
            }
            slideUpSaveView();
            stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
            utils.showLayoutWithAnimation(stickerLayout);
            stickerFragment.wrapStickerList.setVisibility(View.GONE);
            stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
          }
        } else {
          // For a watermark sticker, open panels close, the sticker is selected, and a click on
          // ratioLayout (the watermark button) opens the watermark panel.
          if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, colorLayout, backgroundLayout, stickerLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout})) {
            onBackPressed();
          }
          collageStickerView.setHandlingSticker(sticker);
          ratioLayout.performClick();
          // A name watermark also becomes the text sticker the text style callbacks act on.
          if (sticker instanceof TextSticker) {
            if (sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
              textSticker = (TextSticker) sticker;
              textStickerFragment.updateTextSticker((TextSticker) sticker);
            }
          }
        }
      }

      // Deleting a normal sticker brings back the bottom bar and closes its matching panel.
      // Deleting a watermark runs removeWaterMarkFor, which for non-subscribers asks for a
      // rewarded ad.
      @Override
      public void onStickerDeleted(Sticker sticker) {
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          bottomBarLayout.setVisibility(View.VISIBLE);
          slideUpSaveView();
          if (sticker instanceof TextSticker && colorLayout.getVisibility() == View.VISIBLE) {
            AiCutEditActivity.hideTextPanelFor(AiCutEditActivity.this);
          } else if (sticker instanceof draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker) {
            stickerFragment.llStickerAlpha.setVisibility(View.GONE);
          }
        } else {
          AiCutEditActivity.removeWaterMarkFor(AiCutEditActivity.this);
        }

      }

      @Override
      public void onStickerDragFinished(Sticker sticker) {
      }

      @Override
      public void onStickerTouchedDown(Sticker sticker) {
      }

      @Override
      public void onStickerZoomFinished(Sticker sticker) {
      }

      @Override
      public void onStickerFlipped(Sticker sticker) {
      }

      // Double-tapping a normal text sticker reopens the editor on its properties. Double-tapping
      // a watermark text sticker either opens the text panel (name stickers) or a text dialog
      // (other text watermarks).
      @Override
      public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          if (sticker instanceof TextSticker) {
            bottomBarLayout.setVisibility(View.GONE);
            // The sticker is hidden while its text is edited; on back it is shown again with
            // showLastHandlingSticker.
            sticker.setShow(false);
            collageStickerView.setHandlingSticker(null);
            textEditDialog = TextEditDialogFragment.show(AiCutEditActivity.this, textSticker.getAddTextProperties(), operationTxtEditor);
            AiCutEditActivity.setTextEditor(AiCutEditActivity.this, new TextEditDialogFragment.TextEditor() {
              @Override
              public void onDone(AddTextProperties addTextProperties) {
                slideDownSaveView();
                AiCutEditActivity.setTextProperties(AiCutEditActivity.this, addTextProperties);
                // Editing replaces rather than changes the sticker: the last handled sticker is
                // removed and a new TextSticker is built from the returned properties.
                collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                textSticker = new TextSticker(AiCutEditActivity.this, collageStickerView);
                collageStickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                  textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textSticker.refreshTextSticker(AiCutEditActivity.getTextProperties(AiCutEditActivity.this));
                textStickerFragment.getVisibilityLayouts(1);
                textStickerFragment.updateTextSticker(textSticker);
              }

              @Override
              public void onBackButton() {
                if (operationTxtEditor.getText().equals("")) {
                  onBackPressed();
                  collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                } else {
                  textStickerFragment.getVisibilityLayouts(1);
                  textStickerFragment.updateTextSticker(textSticker);
                  collageStickerView.showLastHandlingSticker();
                }
              }
            });
            textEditDialog.setOnTextEditorListener(AiCutEditActivity.getTextEditor(AiCutEditActivity.this));
          }
        } else {
          // Only text watermarks react; a drawable watermark double-tap does nothing.
          if (sticker instanceof TextSticker) {
            slideUpSaveView();
            textSticker = (TextSticker) sticker;
            // A name watermark swaps the watermark panel for the text style panel so its font and
            // colours can be changed.
            if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
              if (saveViewLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(saveViewLayout);
              }
              utils.showLayoutWithAnimation(colorLayout);
              if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                textSticker = (TextSticker) sticker;
                textStickerFragment.updateTextSticker((TextSticker) sticker);
              }
            } else {
              // Other text watermarks reopen the editor, and the typed text replaces the sticker's
              // text.
              textEditDialog = TextEditDialogFragment.show(AiCutEditActivity.this, textSticker.addTextProperties, operationTxtEditor);
              AiCutEditActivity.setTextEditor(AiCutEditActivity.this, new TextEditDialogFragment.TextEditor() {
                @Override
                public void onDone(AddTextProperties addTextProperties) {
                  slideDownSaveView();
                  // Whitespace-only text is ignored and leaves the sticker as it was.
                  if (addTextProperties.getText().trim().isEmpty()) {
                    return;
                  }
                  // The watermark text gets fixed width, height and size from dimension resources
                  // and start alignment before the sticker is refreshed.
                  addTextProperties.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                  addTextProperties.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                  addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                  addTextProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                  SharedPreferences.Editor editor =
                          getSharedPreferences("myPref", MODE_PRIVATE).edit();
                  // The text is saved in the "myPref" preferences under the sticker's own key,
                  // which onSocialLogoSelect sets to "social_" plus the list position.
                  editor.putString(textSticker.getShadPrefKey(), addTextProperties.getText().toString());
                  editor.apply();
                  textSticker.refreshTextSticker(addTextProperties);
                  textStickerFragment.updateTextSticker(textSticker);
                }

                @Override
                public void onBackButton() {
                  slideDownSaveView();
                }
              });
              textEditDialog.setOnTextEditorListener(AiCutEditActivity.getTextEditor(AiCutEditActivity.this));
            }
          }
        }
      }

      // Touching outside every sticker closes the watermark panel if open. Otherwise it hides the
      // opacity row and closes the text or sticker panel.
      @Override
      public void onStickerTouchOutside() {
        if (saveViewLayout.getVisibility() == View.VISIBLE) {
          onBackPressed();
        } else {
          stickerFragment.llStickerAlpha.setVisibility(View.GONE);
          if (colorLayout.getVisibility() == View.VISIBLE) {
            AiCutEditActivity.hideTextPanelFor(AiCutEditActivity.this);
          } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            onBackPressed();
          }
        }
      }
    });

    // addStickerButton listener
    addStickerButton.setOnClickListener(new View.OnClickListener() {
      // Wrapped in a method so it can be posted below as a method reference.
      private void fetchStickerData() {
        stickerFragment.fetchData();
      }

      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        // Sets the shared Constants flag to mark that the sticker panel was opened.
        Constants.is_Sticker_Click = true;
        collageStickerView.setLocked(false);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerFragment.wrapStickerList.setVisibility(View.VISIBLE);
        utils.showLayoutWithAnimation(stickerLayout);
        // the sticker pages are loaded lazily the first time the panel opens
        if (stickerFragment.stickerViewPager.getAdapter() == null) {
          // The first load waits 1000 ms on the main looper before the sticker data are fetched.
          new Handler(Looper.getMainLooper()).postDelayed(this::fetchStickerData, 1000);
        }
      }
    });


    // This is the watermark button despite the field name: it hides the top bar and opens the
    // container holding WaterMarkFragment.
    ratioLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(saveViewLayout);
      }
    });


    stickerView.setOnStickerTouchedListener(new StickerView.OnStickerTouched() {
      @Override
      public void insideStickerTouched() {
        // Touching a cutout sticker first closes any other panel that is open, then loads that
        // sticker's settings into the edit panels.
        if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, saveViewLayout, backgroundLayout, colorLayout, stickerLayout})) {
          onBackPressed();
        }
        AiCutEditActivity.restoreState(AiCutEditActivity.this);
      }

      @Override
      public void outsideStickerTouched() {
        // Touching off the cutout stickers closes the operation bar or any open ratio, watermark
        // or background panel.
        if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{controlLayout, saveViewLayout, ratioSetLayout, backgroundLayout})) {
          onBackPressed();
        }
      }
    });


    stickerToolButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        refreshBanner();
        collageStickerView.setLocked(false);

        // Starts a new normal text sticker; -1 for the id and position means no watermark row is
        // involved.
        AiCutEditActivity.handleToolActionFor(AiCutEditActivity.this, ToolType.IS_NORMAL_STICKER, -1, -1);

      }
    });

    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AiCutEditActivity.hideBottomPanelFor(AiCutEditActivity.this);
      }
    });


    // Bound to the sticker_h_flip view and passes 1; the sticker_v_flip button passes 2.
    aiCutLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        stickerView.flipCurrentSticker(1);
      }
    });

    flipVerticalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stickerView.flipCurrentSticker(2);
      }
    });

    // Bound to the copy view: duplicates the handled cutout sticker with its settings.
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AiCutEditActivity.copyOperationFor(AiCutEditActivity.this);
      }
    });

    // Bound to the opacity view despite the field name.
    outlineLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showStickerOpacityFor(AiCutEditActivity.this);
      }
    });

    // Bound to the shadow view despite the field name.
    cutoutLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showShadowFor(AiCutEditActivity.this);
      }
    });


    // Bound to the outline view.
    outlineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showOutlineFor(AiCutEditActivity.this);
      }
    });


    // Bound to the ratio button: opens the ratio panel.
    operationLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(ratioSetLayout);
        ratioSetFragment.adapterRatio.changeSelection();
        // Before any ratio is chosen, entry 5 of the list is taken as the current one, the same
        // default RatioSetFragment receives.
        if (selectedRatio == null && ratioSetFragment != null) {
          selectedRatio = ratioSetFragment.ratiolist.get(5);
        }
      }
    });


    adActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With an interstitial loaded, it is shown first and the image is saved once it
        // closes. Without one, the image is saved at once.
        if (interstitialAd != null) {
          AiCutEditActivity.saveEditedImageFor(AiCutEditActivity.this);
        } else {
          AiCutEditActivity.resetPanelsFor(AiCutEditActivity.this);
        }
      }
    });


    backgroundButton.setOnClickListener(new View.OnClickListener() {
      private void fetchBackgroundData() {
        backgroundFragment.fetchData();
      }

      @Override
      public void onClick(View v) {
        slideUpSaveView();
        // The premium overlay appears only when the current background is an in-app premium one
        // and the user is not subscribed.
        if (isCurrentBGPremium()) {
          utils.showLayoutWithAnimation(backgroundFragment.rlPremium);
        } else {
          utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
        }
        refreshBanner();
        // Sets the shared Constants flag to mark that the background panel was opened.
        Constants.is_Ai_BG_Click = true;
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(backgroundLayout);
        // the background pages are loaded lazily the first time the panel opens
        if (backgroundFragment.backGroundViewPager.getAdapter() == null) {
          // The first load of background pages waits 1000 ms on the main looper.
          new Handler(Looper.getMainLooper()).postDelayed(this::fetchBackgroundData, 1000);
        }
      }
    });


    // The operation bar's back arrow hides the bar and the sticker border and icons without
    // closing any other panel.
    backgroundLayout2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        utils.hideLayoutWithAnimation(controlLayout);
        stickerView.showBorder = false;
        stickerView.showIcons = false;
        stickerView.invalidate();
      }
    });


    // Adds another image as a cutout sticker through the picker.
    addBtnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshBanner();
        AiCutEditActivity.clearPanelFor(AiCutEditActivity.this);
      }
    });

    // Bound to the cutout view: opens BackgroundRemovingActivity for the handled sticker. When the
    // user returns, onStart applies the new bitmap if isCutoutAfterDone has been set.
    addTextLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
        if (operationalModel.isCutOut()) {
          // An already cut-out sticker goes over through the static cutBitmap, with the padding
          // added at pick time removed.
          BackgroundRemovingActivity.cutBitmap = BitmapOutlineUtil.removePadding(operationalModel.getOriginalBitmap());
          Intent intent = new Intent(AiCutEditActivity.this, BackgroundRemovingActivity.class);
          intent.putExtra("New", "Old");
          intent.putExtra("KEY_DATA_RESULT", operationalModel.getOriginalImagePath());
          startActivity(intent);
        } else {
          // A sticker not yet cut out is passed only by path, with is_cut_out false.
          Intent intent = new Intent(AiCutEditActivity.this, BackgroundRemovingActivity.class);
          intent.putExtra("New", "Old");
          intent.putExtra("is_cut_out", operationalModel.isCutOut());
          intent.putExtra("KEY_DATA_RESULT", operationalModel.getOriginalImagePath());
          startActivity(intent);
        }

      }
    });


  }

    /**
     * Position 0 removes the outline and resets its settings to the defaults addCutOutSticker uses
     * (colour 5, width 20). Any other position renders that outline style with the stored width
     * and colour, keeping the shadow if applied, and marks the outline applied.
     */
    private void applyOutLine(int position) {

        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        if (position != 0) {
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);

            // Without an applied shadow, the shadow arguments are zeros so only the outline is
            // drawn.
            if (!operationalModel.getShadowModel().isIsaApplied()) {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), 0, 0, 0.0f, 0, 0))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }
            // The model is changed after the render and then points to the newly built sticker.
            operationalModel.getOutlineModel().setOutLinePosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);

            outLineFragment.OutLineSeekBar.setProgress(operationalModel.getOutlineModel().getSeekBarValue());
            outLineFragment.colorAdapter.setSelection(operationalModel.getOutlineModel().getColorPosition());
        } else {
            // With no outline, the width bar and colour list are hidden since they have nothing to
            // change.
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);


            if (!operationalModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(operationalModel.getOriginalBitmap())));
            } else {
                // Outline width and colour are passed as 0 so only the stored shadow is drawn.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }
            operationalModel.getOutlineModel().setColorPosition(5);
            operationalModel.getOutlineModel().setOutLinePosition(0);
            operationalModel.getOutlineModel().setSeekBarValue(20);
            operationalModel.getOutlineModel().setIsaApplied(false);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }
        // Keeps the width label in step with the seek bar after either branch.
        outLineFragment.SeekBarProcessTxt.setText("" + outLineFragment.OutLineSeekBar.getProgress());
        // replace builds a fresh sticker at default alpha, so the stored opacity is applied again;
        // every render in this activity ends this way.
        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
    }

    /**
     * Position 0 is the custom colour: the picker opens and rendering waits for its callback,
     * which writes the picked colour into slot 0. Any other position renders at once with that
     * list entry and is stored.
     */
    private void applyOutLineColor(int position) {

        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        if (position == 0) {
            // Storing position 0 and marking it applied lets the picker callback read slot 0 as
            // this sticker's outline colour.
            showColorPicker();
            operationalModel.getOutlineModel().setColorPosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else {
            // A preset colour closes the picker, so a later picker event cannot overwrite it.
            hideColorPicker();
            if (!operationalModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(position), 0, 0, 0.0f, 0, 0))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(position), shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));

            }

            operationalModel.getOutlineModel().setColorPosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }

        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());

    }

    /**
     * Position 0 removes the shadow, 1 opens the colour picker, and any other position renders
     * that preset colour with the stored degree, blur and move.
     */
    private void applyShadow(int position) {

        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // No shadow: the degree, blur and move tabs are dimmed to half alpha and disabled, and the
        // sticker keeps only its outline if one is applied.
        if (position == 0) {

            hideColorPicker();
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);

            if (!operationalModel.getOutlineModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(operationalModel.getOriginalBitmap())));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), 0, 0, 0.0f, 0, 0))));
            }

            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setColorPosition(0);
            // Resets to degree 128, blur 12 and move 180, the same values addCutOutSticker starts
            // with; only the colour differs (0 here, 3 there), and both mean no shadow while
            // applied is false.
            operationalModel.getShadowModel().setDegreeSeekBarValue(128);
            operationalModel.getShadowModel().setBlurSeekBarValue(12);
            operationalModel.getShadowModel().setMoveSeekBarValue(180);
            operationalModel.getShadowModel().setIsaApplied(false);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else if (position == 1) {
            // The shadow is marked applied with colour slot 1 before any colour is picked; the
            // picker callback does the render.
            showColorPicker();
            operationalModel.getShadowModel().setColorPosition(position);
            operationalModel.getShadowModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else {
            // A preset closes the picker and enables the degree, blur and move tabs before the
            // render.
            hideColorPicker();

            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);




            if (!operationalModel.getOutlineModel().isIsaApplied()) {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(position),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(position), operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }


            // The model is saved after the render so it points to the new sticker, and the seek
            // bars are then loaded from it.
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setColorPosition(position);
            operationalModel.getShadowModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);

            shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
            shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
            shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());
        }
        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());

    }


    /**
     * Creates the text and ratio fragments, chooses how the background fragment is built, and
     * places all eight fragments in their containers. It needs the containers bound by initViews.
     */
    private void setupFragments() {

        // Default properties are set first because the text fragment is built around a TextSticker
        // made from them.
        addTextProperties = AddTextProperties.getDefaultProperties();
        textStickerFragment = TextStickerFragment.newInstance(collageStickerView, new TextSticker(this, addTextProperties));
        // The 5 matches the default ratio index used when selectedRatio is null.
        ratioSetFragment = RatioSetFragment.newInstance(true, ToolType.AI_CUT, 5);
        if (ratioSetFragment != null) {
            ratioSetFragment.setFullHeightLayout(bottomConstraintLayout);
        }

        // Without an incoming image path the background panel is built with its defaults;
        // otherwise it receives the store's category and title, so a background chosen there
        // opens selected.
        if (imagePath == null) {
            backgroundFragment = new BackGroundFragment();
        } else {
            backgroundFragment = BackGroundFragment.newInstance(category, title);
        }

        // Each container id comes from a view bound in initViews, so this must run after it.
        replaceFragment(OutLineBottomLayout.getId(), outLineFragment);
        replaceFragment(ratioSetLayout.getId(), ratioSetFragment);
        replaceFragment(shadowBottomLayout.getId(), shadowSetFragment);
        replaceFragment(stickerOpacityBottomLayout.getId(), opacitySetFragment);
        replaceFragment(backgroundLayout.getId(), backgroundFragment);
        replaceFragment(colorLayout.getId(), textStickerFragment);
        replaceFragment(stickerLayout.getId(), stickerFragment);
        replaceFragment(saveViewLayout.getId(), waterMarkFragment);


    }

    /**
     * Non-subscribers start with a fixed drawable watermark of set size, typed
     * IS_FOTO_GRID_STICKER; subscribers start without one.
     */
    private void addFotoGridSticker() {

        if (!IAPPrfs.isUserSubscribed(this)) {
            draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker drawableSticker =
                    new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker
                            (getDrawable(R.drawable.fotogrid_1), (int) getResources().getDimension(R.dimen._90sdp),
                                    (int) getResources().getDimension(R.dimen._17sdp));
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            collageStickerView.addSticker(drawableSticker, 24);
        }

    }

    /**
     * Adds the bitmap as a cutout sticker and appends its model with default settings: outline off
     * (style 0, colour 5, width 20), shadow off (colour 3, degree 128, blur 12, move 180), opacity
     * 255. Appending straight after the add keeps list indices equal to sticker indices.
     */
    private void addCutOutSticker(Bitmap scaledBitmap, String imagePath, boolean isCutOutBitmap) {

        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(scaledBitmap)));
        OperationalModel operationalModel = new OperationalModel();
        operationalModel.setSticker(stickerView.getCurrentSticker());
        operationalModel.setOriginalBitmap(scaledBitmap);
        operationalModel.setOriginalImagePath(imagePath);
        operationalModel.setOutlineModel(new OutlineModel());
        operationalModel.getOutlineModel().setOutLinePosition(0);
        operationalModel.getOutlineModel().setColorPosition(5);
        operationalModel.getOutlineModel().setSeekBarValue(20);
        operationalModel.getOutlineModel().setIsaApplied(false);
        operationalModel.setShadowModel(new ShadowModel());
        operationalModel.getShadowModel().setColorPosition(3);
        operationalModel.getShadowModel().setDegreeSeekBarValue(128);
        operationalModel.getShadowModel().setBlurSeekBarValue(12);
        operationalModel.getShadowModel().setMoveSeekBarValue(180);
        operationalModel.getShadowModel().setIsaApplied(false);
        operationalModel.setOpacityModel(new OpacityModel());
        operationalModel.getOpacityModel().setSeekBarValue(255);
        operationalModel.getOpacityModel().setIsaApplied(false);
        operationalModel.setCutOut(isCutOutBitmap);
        operationalModelList.add(operationalModel);
        // Sets up the sticker's control icons and hides the loading dialog opened by the caller.
        stickerView.configDefaultIcons();
        showLoading(false);

        // Posted so the fit runs after layout; before layout the view measures 0 and
        // fitStickerInsideView would just return 1.0 without scaling.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                fitStickerInsideView(stickerView.handlingSticker, stickerView);
            }
        });
    }

    /**
     * Divides each source side by its target, rounds, and takes the smaller ratio. For 4000 by
     * 3000 aimed at 1600 by 1200 both ratios are 2.5, which rounds to 3; the decoder treats a
     * non-power-of-two sample as the power of two below it, giving 2000 by 1500. Sources within
     * the target stay at 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int desiredWidth,
                                      int desiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > desiredHeight || width > desiredWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height
                    / (float) desiredHeight);
            final int widthRatio = Math.round((float) width
                    / (float) desiredWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or
            // equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        // Stays 1 when both sides already fit the target, so small images decode at full size.
        return inSampleSize;
    }

    /**
     * Closes the text panel: shows the top bar, deselects on collageStickerView, restores the tool
     * bar, and resets the text fragment's tab layout to state 1.
     */
    private void closeEditPanel() {
        slideDownSaveView();
        collageStickerView.setHandlingSticker(null);
        toolScrollView.setVisibility(View.VISIBLE);
        utils.hideLayoutWithAnimation(colorLayout);
        textStickerFragment.getVisibilityLayouts(1);
    }

    /**
     * Discarding from a screen opened from share goes back to MainActivity and finishes every
     * activity in the task; otherwise only this one finishes.
     */
    private void showExitDialog() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                if (fromSource != null && fromSource.equalsIgnoreCase("share")) {
                    Intent intent = new Intent(AiCutEditActivity.this, MainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Subscribers lose the watermark at once, the foto-grid list highlights position 0 and the
     * watermark panel closes. Others online get a dialog offering a rewarded ad, and offline users
     * get a toast.
     */
    private void removeWaterMark() {

        if (IAPPrfs.isUserSubscribed(this)) {
            collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            collageStickerView.setHandlingSticker(null);


            if (waterMarkFragment != null) {
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
            }

            if (saveViewLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }

        } else if (Utils.checkInternet(this)) {
            loadingDialog = utils.waterMarkRemoveDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    // The dialog button needs an ad already loaded; without one it shows a
                    // try-later toast and starts loading so a later tap can work.
                    if (rewardedInterstitialAd != null) {
                        loadingDialog.dismiss();
                        showRewardedAd(AiCutEditActivity.this);
                    } else {
                        Toast.makeText(AiCutEditActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        refreshLayoutFor(AiCutEditActivity.this);
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * indexOf gives -1 when nothing is handled; callers index operationalModelList with the
     * result, so they depend on a handled cutout sticker.
     */
    private int getCurrentStickerIndex() {
        return StickerView.stickers.indexOf(stickerView.handlingSticker);
    }

    private void hideColorPicker() {
        colorPickerView.setVisibility(View.GONE);
    }

    /**
     * Unlocks the text sticker view and resets the shared text properties to defaults.
     */
    private void resetTextProperties() {
        collageStickerView.setLocked(false);
        addTextProperties = AddTextProperties.getDefaultProperties();
    }

    /**
     * Called when a cutout sticker is touched: keeps icons hidden while an edit panel is open,
     * shows the operation bar scrolled to the start, and loads that sticker's outline, shadow and
     * opacity into the three fragments.
     */
    private void refreshPanelState() {
        boolean about2show = OutLineBottomLayout.getVisibility() == View.VISIBLE
                || shadowBottomLayout.getVisibility() == View.VISIBLE
                || stickerOpacityBottomLayout.getVisibility() == View.VISIBLE;
        if (about2show) {
            stickerView.showIcons = false;
            stickerView.invalidate();
        }
        utils.showLayoutWithAnimation(controlLayout);
        horizontalScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);

        OperationalModel currentOperation;
        if (stickerView.handlingSticker != null) {
            currentOperation = operationalModelList.get(getCurrentStickerIndex());
        } else {
            // With nothing handled yet, the sticker view is asked which sticker to handle before
            // the index lookup.
            stickerView.handlingSticker = stickerView.findHandlingSticker();
            currentOperation = operationalModelList.get(getCurrentStickerIndex());
        }

        if (currentOperation != null) {
            if (currentOperation.getOutlineModel().isIsaApplied()) {
                outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);
                outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
            } else {
                outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);
                outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
            }

            // Shadow controls stay disabled while no shadow color is applied
            if ((currentOperation.getShadowModel().getColorPosition() == 3
                    && !currentOperation.getShadowModel().isIsaApplied())
                    || (currentOperation.getShadowModel().getColorPosition() == 0
                    && !currentOperation.getShadowModel().isIsaApplied())) {
                shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
                shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
                shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);

                shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
                shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
                shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);

                shadowSetFragment.shadowColorAdapter.changeSelection(0);
            } else {
                shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1f);
                shadowSetFragment.shadowBurBtnLayout.setAlpha(1f);
                shadowSetFragment.shadowMoveBtnLayout.setAlpha(1f);

                shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
                shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
                shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);

                shadowSetFragment.shadowColorAdapter.changeSelection(currentOperation.getShadowModel().getColorPosition());
            }
            // The outline and shadow selections and seek bars are loaded in every case, so the
            // fragments always match the touched sticker.
            outLineFragment.outLineAdapter.changeSelection(currentOperation.getOutlineModel().getOutLinePosition());
            outLineFragment.colorAdapter.setSelection(currentOperation.getOutlineModel().getColorPosition());
            outLineFragment.OutLineSeekBar.setProgress(currentOperation.getOutlineModel().getSeekBarValue());

            shadowSetFragment.shadowDegreeSeekBar.setProgress(currentOperation.getShadowModel().getDegreeSeekBarValue());
            shadowSetFragment.shadowBlurSeekBar.setProgress(currentOperation.getShadowModel().getBlurSeekBarValue());
            shadowSetFragment.shadowMoveSeekBar.setProgress(currentOperation.getShadowModel().getMoveSeekBarValue());
            opacitySetFragment.stickerOpacitySeekBar.setProgress(currentOperation.getOpacityModel().getSeekBarValue());
        }
    }

    /**
     * Returns at the first VISIBLE view; an empty array gives false.
     */
    private boolean anyVisible(View... views) {
        for (View v : views) if (v.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    /**
     * Despite its name this opens the background panel; onCreate posts it when a category extra
     * arrived, so a background chosen in the store is in view on arrival.
     */
    private void showAdLayout() {

        utils.showLayoutWithAnimation(backgroundLayout);
    }

    /**
     * Subscribers get both banner slots hidden and no ad loads. Otherwise, with consent, remote
     * config chooses the banner slot (top, bottom or none, and none when offline), then a rewarded
     * interstitial, an interstitial if enabled, and a rewarded ad are requested.
     */
    private void setupAds() {
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            return;
        }
        // Only made for non-subscribers; showInterstitialAd uses it only when an interstitial
        // exists, which is loaded only on this path.
        loadingDialog2 = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            if (Utils.checkInternet(this)) {
                if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                        // true lets a failed load retry once through the banner failure handler.
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvTopLoadingAds), findViewById(R.id.top_ad_view_container));
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvBottomLoadingAds), findViewById(R.id.banner_ad_view_container));
                    }
                } else {
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }

            loadRewardedInterstitialAd();
            if (MyRemoteConfig.getInstance().isIs_show_ai_inter()) {
                loadInterstitialAd();
            }
            loadRewardedAd();
        } else {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        }

    }

    /**
     * Turns the text shadow on and uses one value for both offsets, so angle 6 gives dx 6 and dy
     * 6.
     */
    @Override
    public void angle(int angle) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setDx(angle);
        textSticker.getAddTextProperties().setDy(angle);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    /**
     * A solid background clears gradient and bubble settings, takes opacity and corner radius from
     * the fragment's seek bars, and colour 0 turns the background off.
     */
    @Override
    public void bgColor(int bgColor, int index) {
        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setBackgroundBorder(textStickerFragment.binding.seekbarCorner.getProgress());

        textSticker.getAddTextProperties().setSetBGGradient(false);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);

        textSticker.getAddTextProperties().setBubbleImage(0);

        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);

        textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0);
        textSticker.getAddTextProperties().setBackgroundColor(bgColor);
        textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        if (bgColor != 0) {
            textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            textSticker.getAddTextProperties().setShowBackground(false);
        }
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    /**
     * A null colour array turns off both the gradient and the background; otherwise the gradient
     * is drawn at 90 with the solid colour zeroed.
     */
    @Override
    public void bgGradientColor(int[] bgColor, int index) {


        textSticker.getAddTextProperties().setSetBGGradient(bgColor != null);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setShowBackground(bgColor != null);

        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBubbleImage(0);
        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);

        textSticker.getAddTextProperties().setBackgroundColor(0);
        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setGradientBackgroundColor(bgColor == null ? null : bgColor, 90);


        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    @Override
    public void bgOpacity(int opacity) {
        textSticker.getAddTextProperties().setBackgroundAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void blur(int blur) {

        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setRadius(blur);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }

    @Override
    public void bold(boolean isBold) {
        textSticker.getAddTextProperties().setBold(isBold);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    /**
     * Index -1 means no border colour chosen and hides the border; the width comes from the stroke
     * seek bar.
     */
    @Override
    public void borderColor(int borderColor, int index) {

        textSticker.getAddTextProperties().setBorderGradient(false);
        textSticker.getAddTextProperties().setShowBorder(index != -1);
        textSticker.getAddTextProperties().setBorderColorIndex(index);
        textSticker.getAddTextProperties().setBorderSize(textStickerFragment.binding.seekbarStroke.getProgress());
        textSticker.getAddTextProperties().setColorBorder(borderColor);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);


    }

    /**
     * A null array hides the border; otherwise the gradient border is drawn at 90 with the current
     * stroke width and the solid border colour cleared.
     */
    @Override
    public void borderGradientColor(int[] bgColor, int index) {


        textSticker.getAddTextProperties().setBorderGradient(bgColor != null);
        textSticker.getAddTextProperties().setShowBorder(bgColor != null);

        textSticker.getAddTextProperties().setColorBorder(0);
        textSticker.getAddTextProperties().setBorderColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setGradientBorderColor(bgColor == null ? null : bgColor, 90);
        int curWidth = textStickerFragment.binding.seekbarStroke.getProgress();
        textSticker.getAddTextProperties().setBorderSize(curWidth);


        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);


    }

    @Override
    public void bothCase(boolean isBothCase) {
        textSticker.getAddTextProperties().setBothCase(isBothCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Bubble styles arrive as a complete properties object that replaces the sticker's look.
     */
    @Override
    public void bubble(AddTextProperties addTextProperties, int index) {
        textSticker.refreshTextSticker(addTextProperties);
        applyFontToTextSticker(null);
    }

    @Override
    public void center() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void centerLine(boolean showCenterLine) {
        textSticker.getAddTextProperties().setCenterLine(showCenterLine);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Index 0 turns per-letter colours off. Any other palette colours the whole text, start 0 to
     * end at the text length, so "Hello" spans 0 to 5, and the text gradient is turned off.
     */
    @Override
    public void colorPalette(int index, List<Integer> list) {
        if (index == 0) {
            textSticker.getAddTextProperties().setHasPerLetterColors(false);
            textSticker.getAddTextProperties().setStartIndex(0);
            textSticker.getAddTextProperties().setEndIndex(0);
            textSticker.getAddTextProperties().setHighlightColorIndex(index);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());

            return;
        }
        textSticker.getAddTextProperties().setHasPerLetterColors(true);
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.getAddTextProperties().setStartIndex(0);
        textSticker.getAddTextProperties().setEndIndex(textSticker.getAddTextProperties().getText().length());
        textSticker.getAddTextProperties().setHighlightColorIndex(index);

        if (list == null) {
            textSticker.getAddTextProperties().setEachTextColorList(null);

        } else {
            textSticker.getAddTextProperties().setEachTextColorList(list);
        }

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }

    /**
     * Sets the background corner radius only; colour and opacity stay.
     */
    @Override
    public void cornerRadius(int corner) {
        textSticker.getAddTextProperties().setBackgroundBorder(corner);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Opens a dialog for a custom ratio, prefilled from ratio entry 0, or 1.0 and 1.0 when that
     * entry still holds -1. Both values must lie between 0.5 and 2.0 inclusive; valid input
     * replaces entry 0, becomes selectedRatio and is applied to the canvas.
     */
    public void customRatioDialogShow(Context c) {


        Dialog dialog = new Dialog(c, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customratiosetdialog);
        dialog.setCancelable(true);

        TextView cancelTxt = dialog.findViewById(R.id.cancelTxt);
        TextView okTxt = dialog.findViewById(R.id.okTxt);
        TextView ratioWaringTxt = dialog.findViewById(R.id.ratioWarningTxt);
        EditText firstEditTxt = dialog.findViewById(R.id.firstEditTxt);
        EditText secondEditTxt = dialog.findViewById(R.id.secondEditTxt);


        if (ratioSetFragment != null) {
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

                // Blank or unparsable fields show the warning and keep the dialog open.
                if (firstEditTxt.getText().toString().trim().isEmpty() || secondEditTxt.getText().toString().trim().isEmpty()) {
                    ratioWaringTxt.setVisibility(View.VISIBLE);
                } else {
                    float width, height;
                    try {
                        width = Float.parseFloat(firstEditTxt.getText().toString());
                        height = Float.parseFloat(secondEditTxt.getText().toString());
                    } catch (NumberFormatException e) {
                        ratioWaringTxt.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Example: 1.5 and 1 pass, while 3 and 1 show the warning, since 3 is above
                    // 2.0.
                    if (width >= 0.5f && width <= 2.0f) {
                        if (height >= 0.5f && height <= 2.0f) {

                            // Output pixel size comes from utils.getSmartResolution and is stored
                            // in the new entry for SaveAiCutAsFile.
                            int[] widthHeight = utils.getSmartResolution(AiCutEditActivity.this, width, height);

                            ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(c, R.drawable.ratio_custom),
                                    c.getString(R.string.strCustom), width, height, widthHeight[0], widthHeight[1]));
                            selectedRatio = ratioSetFragment.ratiolist.get(0);
                            applyRatioFor(AiCutEditActivity.this, selectedRatio);
                            ratioSetFragment.adapterRatio.changeSelection(0);
                            dialog.dismiss();

                        } else {
                            ratioWaringTxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ratioWaringTxt.setVisibility(View.VISIBLE);
                    }
                }


            }
        });

        // Dims the screen behind at 0.75 and makes the dialog fill the screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }

    /**
     * Reads only the bounds first and returns null when the file gives no size. The target is 40%
     * of each side when both sides are at least 2000, otherwise 70%, then the file is decoded once
     * with the resulting sample size.
     */
    public Bitmap decodeSampledBitmapFromFile(String imagePath) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Calculate inSampleSize

        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int reqWidth = 0;
        int reqHeight = 0;
        if (srcWidth >= 2000 && srcHeight >= 2000) {

            // Example: 4000 by 3000 aims at 1600 by 1200, while 2000 by 1500 fails the both-sides
            // test and aims at 1400 by 1050, which rounds to a sample size of 1.
            reqWidth = (srcWidth * 40) / 100;
            reqHeight = (srcHeight * 40) / 100;
        } else {
            reqWidth = (srcWidth * 70) / 100;
            reqHeight = (srcHeight * 70) / 100;

        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    public void distance(int distance) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowDistance(distance);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }
    /**
     * Store category and title taken from the intent in onCreate; setupFragments passes them to
     * the background panel when imagePath is set.
     */
    String category = null;
    String title = null;

    /**
     * Reopens the editor for the current text sticker, hiding it meanwhile. On done, the last
     * handled sticker is replaced by a new TextSticker built from the returned properties, and
     * name watermarks are persisted.
     */
    @Override
    public void edit(boolean enable) {
        textSticker.setShow(false);
        collageStickerView.setHandlingSticker(null);
        textEditDialog = TextEditDialogFragment.show(this, textSticker.getAddTextProperties(), operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties addTextProperties) {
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
     * Scales a sticker so it fits within 95% of the view on both sides, keeping its proportions. A
     * 2000 by 1000 sticker in a 1000 by 800 view gets min(950/2000, 760/1000) = 0.475; a 100 by
     * 100 sticker in the same view grows to 7.6. Missing or unmeasured inputs return 1.0 without
     * scaling.
     */
    public float fitStickerInsideView(draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker sticker, View targetView) {
        if (sticker == null || targetView == null) {
            return 1.0f;
        }

        int viewW = targetView.getWidth();
        int viewH = targetView.getHeight();
        if (viewW <= 0 || viewH <= 0) return 1.0f;

        float maxW = viewW * 0.95f;   // 95% width
        float maxH = viewH * 0.95f;   // 95% height

        float bmpW = sticker.getWidth();
        float bmpH = sticker.getHeight();
        if (bmpW <= 0 || bmpH <= 0) return 1.0f;

        float scaleW = maxW / bmpW;
        float scaleH = maxH / bmpH;
        float scale = Math.min(scaleW, scaleH);  // fit inside both

        // Sets the scale directly rather than multiplying, so the fit replaces any earlier scale.
        sticker.setCurrentScale(scale);
        return scale;
    }

    /**
     * The category argument is passed on as the font path, so for name watermarks that value is
     * what gets saved as the font family path.
     */
    @Override
    public void font(Typeface typeface, int fontIndex, String category, int fontCategoryIndex) {
        textSticker.getAddTextProperties().setFontName(typeface);
        textSticker.getAddTextProperties().setFontCategoryIndex(fontCategoryIndex);
        textSticker.getAddTextProperties().setFontIndex(fontIndex);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(category);
    }

    /**
     * Copies the current text properties onto the preview text view: full-width layout, background
     * colour, opacity and rounded corners, padding, text, spacing, colour, alignment, size and
     * typeface.
     */
    public void initTextview() {
        AddTextProperties properties = addTextProperties;
        if (properties.isFullScreen()) {
            operationTxtEditor.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (properties.isShowBackground()) {
            if (addTextProperties.getBackgroundColor() != 0) {
                operationTxtEditor.setBackgroundColor(addTextProperties.getBackgroundColor());
            }

            // Opacity below 255 rebuilds the background colour with that alpha, overriding the
            // plain colour set just above.
            if (addTextProperties.getBackgroundAlpha() < 255) {
                operationTxtEditor.setBackgroundColor(Color.argb(addTextProperties.getBackgroundAlpha(), Color.red(addTextProperties.getBackgroundColor()), Color.green(addTextProperties.getBackgroundColor()), Color.blue(addTextProperties.getBackgroundColor())));
            }

            // A positive corner radius replaces the background with a rounded drawable in the same
            // alpha-applied colour.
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
        // Horizontal padding is set once more from the width converted to pixels, so this value
        // wins over the unconverted one set above.
        operationTxtEditor.setPadding(SystemUtil.dpToPx(this, properties.getPaddingWidth()), operationTxtEditor.getPaddingTop(), SystemUtil.dpToPx(this, properties.getPaddingWidth()), operationTxtEditor.getPaddingBottom());
        operationTxtEditor.setTextColor(properties.getTextColor());
        operationTxtEditor.setTextAlignment(properties.getTextAlign());
        operationTxtEditor.setTextSize(properties.getTextSize());
        operationTxtEditor.setTypeface(properties.getFontName());
        operationTxtEditor.invalidate();
    }

    /**
     * Subscribers never see a premium background. Others do when the chosen in-app background is
     * marked "yes", ignoring case, and its description does not pass utils.containsAds.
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

    /**
     * Returns early while a load is running or an ad is already held, so only one interstitial is
     * loaded at a time.
     */
    public void loadInterstitialAd() {
        if (isInterstitialLoading || interstitialAd != null) {
            return;
        }
        isInterstitialLoading = true;
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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

    /**
     * Loads only when none is held; adClosed is true until a callback ends the load.
     */
    public void loadRewardedAd() {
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

    /**
     * Turns neon on with the new radius and keeps the current neon colour.
     */
    @Override
    public void neonBlur(int radius) {
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(radius);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * A solid neon colour clears any neon gradient and keeps the current radius.
     */
    @Override
    public void neonColor(int neonColor, int colorIndex) {
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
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
        textSticker.getAddTextProperties().setNeonGradient(gradientColors != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex);
        // A null array turns the neon gradient off, though neon stays enabled.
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

    /**
     * When the store returns a category name under "Sticker", the sticker panel switches to that
     * tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("Sticker")) {
                String categoryName = data.getStringExtra("Sticker");
                if (stickerFragment != null) {
                    stickerFragment.changeTabSelection(categoryName);
                }
            }
        }
    }

    /**
     * Hides the add-new button and shows the sticker list so another sticker can be picked.
     */
    @Override
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    @Override
    public void onBackGroundChangeDoneBtnClicked() {
        onBackPressed();
    }

    /**
     * Any colour choice clears the in-app background, its premium overlay and the front layer.
     * Position 0 opens the picker, 1 shows the transparent chessboard, and other positions fill
     * the back layer with that list colour.
     */
    @Override
    public void onBackGroundColorSelect(List<Integer> colors, int position) {
        selectedSubCategory = null;
        utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
        backImageView.setImageBitmap(null);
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
        // Entry 0 is the gallery; the picked image arrives in backgroundImageLauncher.
        if (position == 0) { // gallery
            backImageView.setImageBitmap(null);
            ImageSelector.imageChooser(imageMimeType, 1, 1, 1, AiCutEditActivity.this, backgroundImageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
        } else { //load from in app gallery
            // Stored before the premium check so isCurrentBGPremium and onBackPressed can find it
            // later.
            selectedSubCategory = subCategoryData;

            boolean ispremium = subCategoryData.getIsPremium().equalsIgnoreCase("yes");

            // Subscribers never see the premium overlay; others see it for premium backgrounds
            // whose description fails utils.containsAds.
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
            // Files are looked for under Background/<category>/<title> in internal storage, with
            // spaces removed from both names.
            File fileDir = new File(getFilesDir(), "Background/" + Constants.removeSpace(subCategoryData.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData.getTitle()));
            String frontFilePath = null;
            // A missing or empty folder leaves the background as it was.
            if (fileDir.exists() && fileDir.listFiles().length > 0) {
                File file = fileDir.listFiles()[0];
                frontFilePath = file.getPath();

                // With two files, the one whose name contains "back" fills the back layer and the
                // other the front. If the first listed file lacks "back", the second is taken as
                // the back file.
                if (fileDir.listFiles().length > 1) {
                    String backFilePath;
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
                    // A single file fills the back layer and clears the front.
                    newBitmap = BitmapFactory.decodeFile(frontFilePath);
                    backgroundPreview.setImageBitmap(newBitmap);
                    backImageView.setImageBitmap(null);
                }
            }

        }
    }

    /**
     * Closes the first visible panel in this order: ratio, text, sticker, operation bar with
     * background, operation bar, background, watermark, shadow, outline, opacity. With nothing
     * open it shows the exit dialog. The picker is hidden and the top bar shown in every case.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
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
            // Leaving with an unpaid premium background reverts to entry 1 of the first background
            // page, the transparent chessboard.
            if (selectedSubCategory != null && isCurrentBGPremium()) {
                backgroundFragment.backGroundViewPager.setCurrentItem(0);
                backgroundFragment.onColorSelect(1);
                BackGroundLoadFragment fragment = (BackGroundLoadFragment) backgroundFragment.viewPagerAdapter.fragmentList.get(0);
                if (fragment != null) {
                    fragment.backGroundAdapter.changeSelection(1);
                }
            }
        } else if (controlLayout.getVisibility() == View.VISIBLE) {
            // The operation bar closes together with the sticker icons and border, leaving the
            // cutout unselected on screen.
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
            // The watermark panel closes and the main tool bar comes back.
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

    /**
     * Builds the screen in an order that matters: views first, then ads, fragments and listeners,
     * then the incoming cutout as the first sticker, which also hides the loading dialog shown
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai_cut_edit);


        utils.bindTool(AiCutEditActivity.this, getResources().getString(R.string.strAiCut));

        // This dialog is the one showLoading shows and hides.
        confirmDialog = utils.waitdialog(AiCutEditActivity.this, false);

        initViews();
        showLoading(true);

        // Intent extras: store category, title under "tittle", and the source screen under "From".
        category = getIntent().getStringExtra(Constants.CATEGORY);
        title = getIntent().getStringExtra("tittle");
        fromSource = getIntent().getStringExtra("From");
        setupAds();
        setupFragments();
        setupListeners();
        // The screen opens on a transparent background, so a save before any choice writes PNG.
        backgroundPreview.setImageDrawable(chessBoardDrawable);

        // The static CutOutBitmap and imagePath become sticker 0 and model 0, marked as already
        // cut out.
        addCutOutSticker(CutOutBitmap, imagePath, true);
        resetTextProperties();

        // Added after resetTextProperties; adds the default watermark for non-subscribers.
        addFotoGridSticker();
        // The watermark DAO is made after the stickers; it is first used only when a name
        // watermark is edited.
        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
        if (category != null) {
            // Posted so the background panel opens after the bottom bar is laid out.
            bottomBarLayout.post(this::showAdLayout);
        }
    }
    boolean isEditing;

    /**
     * The model list and StickerView.stickers are static, so both are cleared and imagePath nulled
     * to stop this session's stickers leaking into the next.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        operationalModelList.clear();
        stickerView.removeAllStickers();
        StickerView.stickers.clear();
        imagePath = null;
    }

    /**
     * Position 0 removes the current watermark, or shows a toast if there is none. Any other
     * position replaces the watermark with the chosen logo, keeping the old one's placement.
     */
    @Override
    public void onFotoLogoSelect(int position, WaterMark mark) {
        if (position == 0) {
            if (collageStickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(this,
                        getString(draravex.instamag.photo.collage.maker.grid.R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Keep the position of the previous watermark for the new one
            Matrix matrix;
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            Drawable socialIcon = mark.getSocialIcon();
            // A new drawable from the constant state, then mutate, keeps this sticker's drawable
            // from sharing state with the icon shown in the list.
            Drawable drawable = (socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable()
                    : socialIcon).mutate();
            draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker sticker = new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker(drawable,
                    (int) getResources().getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._90sdp),
                    (int) getResources().getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._17sdp));
            sticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            // Sized from fixed dimension resources and typed IS_FOTO_GRID_STICKER like the default
            // watermark.
            collageStickerView.addSticker(sticker, 24);
            // The old matrix is copied onto the new watermark after adding, so it keeps the old
            // position, scale and rotation.
            if (matrix != null) {
                collageStickerView.getWaterMarkSticker().getMatrix().reset();
                collageStickerView.getWaterMarkSticker().getMatrix().set(matrix);
            }
            collageStickerView.setHandlingSticker(sticker);
        }
    }

    @Override
    public void onNameLogoSelect(int position, AddTextProperties properties) {
        // A saved name goes straight into a new name sticker with fixed width, height and size; an
        // empty model opens the editor so the name can be typed first.
        if (!properties.isNullModel()) {
            properties.setTextWidth((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._50sdp));
            properties.setTextHeight((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._13sdp));
            properties.setTextSize((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._8sdp));
            Matrix matrix;
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            TextSticker sticker = new TextSticker(this, properties);
            sticker.setStickerType(ToolType.IS_NAME_STICKER);
            collageStickerView.addSticker(sticker, 24);
            collageStickerView.setHandlingSticker(sticker);
            if (matrix != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(matrix);
            }
            // Only the name list keeps the selected position highlighted. The social and foto-grid
            // lists are reset to -1.
            WaterMarkFragment fragment = waterMarkFragment;
            if (fragment != null) {
                fragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
            }
        } else {
            openLockedWaterMark(ToolType.IS_NAME_STICKER, properties.getId(), position);
        }
    }

    @Override
    public void onOutLineBackArrowClicked() {
        onBackPressed();
    }

    @Override
    public void onOutLineColorSelect(int position) {
        applyOutLineColor(position);
    }

    /**
     * Live preview while dragging the width bar: renders with the new width but stores nothing;
     * onOutLineSeekBarMoveEnd saves the final width.
     */
    @Override
    public void onOutLineSeekBarMove(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        if (!model.getShadowModel().isIsaApplied()) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), progress,
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(), 0, 0,
                    0.0F, 0, 0))));
        } else {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), progress,
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    /**
     * Saves the width where the drag ended and marks the outline applied, so any width drag turns
     * the outline on in the model.
     */
    @Override
    public void onOutLineSeekBarMoveEnd(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.getOutlineModel().setSeekBarValue(progress);
        model.getOutlineModel().setIsaApplied(true);
        model.setSticker(stickerView.getCurrentSticker());
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onOutLineSeekBarMoveStart(boolean isTracking, int progress) {}

    @Override
    public void onOutLineSelect(int position) {
        applyOutLine(position);
    }

    @Override
    public void onRatioSelect(int position, RatioModel model) {
        applyRatio(position, model);
    }

    @Override
    public void onRationDoneClicked(boolean clicked) {
        onBackPressed();
    }

    @Override
    public void onSelectSticker(Bitmap bitmap) {
        int width = collageStickerView.getWidth() * 50 / 100;
        int height = collageStickerView.getHeight() * 50 / 100;
        collageStickerView.addSticker(new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker(new BitmapDrawable(getResources(),
                bitmap), width, height));
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onShadowBackArrowClicked() {
        onBackPressed();
    }

    /**
     * Shows only the blur tab and copies the bar's value into its label.
     */
    @Override
    public void onShadowBlurBtnClicked() {
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowBlurSeekBarProcessTxt.setText("" + shadowSetFragment.shadowBlurSeekBar.getProgress());
    }

    /**
     * Live blur preview. Colour position 0 is the none entry and nothing is drawn; otherwise the
     * shadow is drawn with the new blur, with or without the outline.
     */
    @Override
    public void onShadowBlurSeekBarMove(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(), progress,
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(), progress,
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    /**
     * Saves the final blur and marks the shadow applied.
     */
    @Override
    public void onShadowBlurSeekBarMoveEnd(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setBlurSeekBarValue(progress);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowBlurSeekBarMoveStart(boolean isTracking, int progress) {}

    /**
     * Back to the colour tab with the three seek bar tabs hidden.
     */
    @Override
    public void onShadowColorBtnClicked() {
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShadowColorClicked(int position) {
        applyShadowColor(position);
    }

    /**
     * Shows only the degree tab and copies the bar's value into its label.
     */
    @Override
    public void onShadowDegreeBtnClicked() {
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeSeekBarProcessTxt.setText("" + shadowSetFragment.shadowDegreeSeekBar.getProgress());
    }

    /**
     * Live preview of the shadow degree, skipped while colour position 0 (none) is set.
     */
    @Override
    public void onShadowDegreeSeekBarMove(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(), progress,
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(), progress,
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    /**
     * Saves the final degree and marks the shadow applied.
     */
    @Override
    public void onShadowDegreeSeekBarMoveEnd(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setDegreeSeekBarValue(progress);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowDegreeSeekBarMoveStart(boolean isTracking, int progress) {}

    /**
     * Shows only the move tab and copies the bar's value into its label.
     */
    @Override
    public void onShadowMoveBtnClicked() {
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowSeekBarMoveProcessTxt.setText("" + shadowSetFragment.shadowMoveSeekBar.getProgress());
    }

    @Override
    public void onShadowMoveSeekBarMove(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        // The single move value progress is passed twice, once for each of the last two arguments,
        // so a drag to 12 gives 12 and 12.
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(), progress, progress))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(), progress, progress))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    /**
     * Saves the final move value, used later for both of the last render arguments.
     */
    @Override
    public void onShadowMoveSeekBarMoveEnd(boolean isTracking, int progress) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setMoveSeekBarValue(progress);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowMoveSeekBarMoveStart(boolean isTracking, int progress) {}

    /**
     * The "Insert Name" entry asks for a name first and keeps it in "myPref" under "social_" plus
     * the position. Other entries build a social watermark from the entry's own name. Both replace
     * the current watermark, keeping its placement.
     */
    @Override
    public void onSocialLogoSelect(int position, WaterMark waterMark) {
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            // Ask for the name first, then build the social watermark from it
            textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {}

                @Override
                public void onDone(AddTextProperties properties) {
                    // Blank names are ignored and nothing changes.
                    if (properties.getText().trim().isEmpty()) {
                        return;
                    }
                    SharedPreferences.Editor editor = AiCutEditActivity.this.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("social_" + position, properties.getText().toString());
                    editor.apply();
                    Matrix matrix1;
                    if (AiCutEditActivity.this.collageStickerView.getWaterMarkSticker() != null) {
                        matrix1 = AiCutEditActivity.this.collageStickerView.getWaterMarkSticker().getMatrix();
                        AiCutEditActivity.this.collageStickerView.getStickers().remove(AiCutEditActivity.this.collageStickerView.getWaterMarkSticker());
                    } else {
                        matrix1 = null;
                    }
                    Drawable socialIcon1 = waterMark.getSocialIcon();
                    Drawable drawable2 = (socialIcon1.getConstantState() != null
                            ? socialIcon1.getConstantState().newDrawable() : socialIcon1).mutate();
                    Drawable drawable3 = ContextCompat.getDrawable(AiCutEditActivity.this,
                            draravex.instamag.photo.collage.maker.grid.R.drawable.fotogrid_1);
                    // The text sticker is sized to the fixed watermark drawable's intrinsic size,
                    // so social and drawable watermarks share one footprint.
                    properties.setTextWidth(drawable3.getIntrinsicWidth());
                    properties.setTextHeight(drawable3.getIntrinsicHeight());
                    properties.setTextSize((int) AiCutEditActivity.this.getResources()
                            .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._7sdp));
                    properties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    properties.setStartDrawable(drawable2);
                    TextSticker sticker1 = new TextSticker(AiCutEditActivity.this, properties);
                    sticker1.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    // The preference key lets a later double-tap edit save the new text under the
                    // same key.
                    sticker1.setShadPrefKey("social_" + position);
                    AiCutEditActivity.this.collageStickerView.addSticker(sticker1, 24);
                    AiCutEditActivity.this.collageStickerView.setHandlingSticker(sticker1);
                    WaterMarkFragment fragment = AiCutEditActivity.this.waterMarkFragment;
                    if (fragment != null) {
                        fragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        AiCutEditActivity.this.waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        AiCutEditActivity.this.waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }
                    if (matrix1 != null) {
                        sticker1.getMatrix().reset();
                        sticker1.getMatrix().set(matrix1);
                    }
                }
            };
            // The listener is attached after the dialog is shown; typing only takes effect once it
            // is set.
            textEditDialogFragment.setOnTextEditorListener(textEditor);
        } else {
            Matrix matrix;
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            Drawable socialIcon = waterMark.getSocialIcon();
            Drawable drawable = (socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable()
                    : socialIcon).mutate();
            Drawable drawable1 = ContextCompat.getDrawable(this,
                    draravex.instamag.photo.collage.maker.grid.R.drawable.fotogrid_1);
            // Built from default properties with the entry's name as text and its icon drawn at
            // the start.
            AddTextProperties defaultProperties = AddTextProperties.getDefaultProperties();
            defaultProperties.setTextWidth(drawable1.getIntrinsicWidth());
            defaultProperties.setTextHeight(drawable1.getIntrinsicHeight());
            defaultProperties.setTextSize((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._7sdp));
            defaultProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
            defaultProperties.setText(waterMark.getSocialName());
            defaultProperties.setStartDrawable(drawable);
            TextSticker sticker = new TextSticker(this, defaultProperties);
            sticker.setShadPrefKey("social_" + position);
            sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            collageStickerView.addSticker(sticker, 24);
            collageStickerView.setHandlingSticker(sticker);
            if (matrix != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(matrix);
            }
        }
    }

    /**
     * Runs on every start; only when isCutoutAfterDone is set does it swap the handled sticker's
     * original bitmap for CutOutBitmap, re-render it with its saved settings, mark it cut out, and
     * clear the flag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isCutoutAfterDone) {
            // Uses the handled sticker, so the one selected when the cutout screen opened must
            // still be handled here.
            OperationalModel currentModel = operationalModelList.get(getCurrentStickerIndex());
            currentModel.setOriginalBitmap(CutOutBitmap);

            // The first two branches cover an applied outline. Reaching the third means the
            // outline is off, so it catches "no shadow" and draws the plain bitmap; the last
            // branch is shadow only.
            if (currentModel.getOutlineModel().isIsaApplied() && currentModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), currentModel.getOutlineModel().getSeekBarValue().intValue(), outLineFragment.outLineColorList.get(currentModel.getOutlineModel().getColorPosition().intValue()).intValue(), shadowSetFragment.shadowColorList.get(currentModel.getShadowModel().getColorPosition().intValue()).intValue(), currentModel.getShadowModel().getDegreeSeekBarValue().intValue(), currentModel.getShadowModel().getBlurSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue()))));

            } else if (currentModel.getOutlineModel().isIsaApplied() && !currentModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), currentModel.getOutlineModel().getSeekBarValue().intValue(), outLineFragment.outLineColorList.get(currentModel.getOutlineModel().getColorPosition().intValue()).intValue(), 0, 0, 0.0f, 0, 0))));
            } else if (currentModel.getOutlineModel().isIsaApplied() || !currentModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(currentModel.getOriginalBitmap())));
            } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(currentModel.getShadowModel().getColorPosition().intValue()).intValue(), currentModel.getShadowModel().getDegreeSeekBarValue().intValue(), currentModel.getShadowModel().getBlurSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue()))));
            }
            stickerView.getCurrentSticker().setAlpha(currentModel.getOpacityModel().getSeekBarValue());
            // Marks the sticker as cut out, so the cutout button later passes its bitmap through
            // cutBitmap instead of only the path.
            currentModel.setCutOut(true);
            currentModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), currentModel);
            isCutoutAfterDone = false;
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {
    }

    /**
     * Applies the value straight to the selected clip-art sticker on collageStickerView; it is not
     * stored in any model.
     */
    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int valueInPercentage, boolean isFromUser) {
        Sticker currentSticker = collageStickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setAlpha(valueInPercentage);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {

    }


    @Override
    public void onStickerDone() {
        onBackPressed();
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    @Override
    public void opacitySeekBarMoveStart(boolean isFromUser, int progress) {

    }

    /**
     * Live opacity preview on the cutout sticker, using the same 0 to 255 scale as the stored
     * value.
     */
    @Override
    public void opacitySeekBarMove(boolean isFromUser, int progress) {
        stickerView.getCurrentSticker().setAlpha(progress);
        stickerView.invalidate();
    }

    /**
     * Saves the final opacity so later re-renders, which all reapply it, keep it.
     */
    @Override
    public void opacitySeekBarMoveEnd(boolean isFromUser, int progress) {
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        operationalModel.getOpacityModel().setSeekBarValue(progress);
        operationalModelList.set(getCurrentStickerIndex(),operationalModel);
    }

    @Override
    public void opacityBackArrowClicked() {
        onBackPressed();
    }

    /**
     * Reloads the banner only when online, not subscribed, refresh enabled remotely, and at least
     * 10000 ms have passed since the last load. A banner loaded 4 seconds ago is skipped, and one
     * loaded 12 seconds ago is reloaded with the same request.
     */
    public void refreshBanner() {
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this)) {
            if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - this.lastAdLoadTimeMillis >= 10000) {
                    if (this.adView != null && this.adRequest != null) {
                        this.adView.loadAd(this.adRequest);
                        Log.d("BannerAd", "Refresh Ad");
                    }
                } else {
                    Log.d("BannerAd", "Refresh skip");
                }
            }
        }
    }

    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * A style preset brings a complete properties object; the view is redrawn at once so the
     * change shows.
     */
    @Override
    public void style(AddTextProperties item, int styleIndex) {
        textSticker.refreshTextSticker(item);
        collageStickerView.invalidate();
        applyFontToTextSticker(null);
    }

    /**
     * Size changes are ignored when no text sticker is set yet.
     */
    @Override
    public void stickerSize(int pos) {
        if (this.textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(pos);
            textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            applyFontToTextSticker(null);
        }
    }

    /**
     * A solid text colour clears gradient, highlight and per-letter colours, and takes text
     * opacity from the opacity seek bar.
     */
    @Override
    public void textColor(int color, int pos) {
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setTextColorIndex(pos);
        textSticker.getAddTextProperties().setGradientColors(null, 0f);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.getAddTextProperties().setTextColor(color);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * A null array turns the text gradient off; otherwise it is drawn at 90 and per-letter colours
     * and highlight are cleared.
     */
    @Override
    public void textGradientColor(int[] color, int pos) {
        this.textSticker.getAddTextProperties().setTextGradient(color != null);
        this.textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setGradientColors(color == null ? null : color, 90f);
        textSticker.getAddTextProperties().setTextColorIndex(pos);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Sets only the text alpha and clears the highlight.
     */
    @Override
    public void textOpacity(int progress) {
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setTextAlpha(progress);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void upperCase(boolean isUpperCase) {
        textSticker.getAddTextProperties().setUpperCase(isUpperCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void underLine(boolean isUnderLine) {
        textSticker.getAddTextProperties().setUnderLine(isUnderLine);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void spacing(int spacing) {
        textSticker.getAddTextProperties().setTextSpacing(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Width 0 hides the border; any other width shows it at that size.
     */
    @Override
    public void strokeWidth(int pos) {
        textSticker.getAddTextProperties().setShowBorder(pos != 0);
        textSticker.getAddTextProperties().setBorderSize(pos);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Colour 0 turns the text shadow off; otherwise blur, angle, distance and shadow opacity are
     * taken from the fragment's seek bars.
     */
    @Override
    public void shadowColor(int color, int pos) {
        textSticker.getAddTextProperties().setShadow(color != 0);
        textSticker.getAddTextProperties().setColorShadow(color);
        textSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        textSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        textSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        textSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        textSticker.getAddTextProperties().setTextShadowIndex(pos);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    /**
     * Any opacity change turns the shadow on.
     */
    @Override
    public void shadowOpacity(int progress) {
        textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowAlpha(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void textDone() {
        onBackPressed();
    }

    /**
     * Shows or hides the wait dialog and blocks touches on the window while it is up. It does
     * nothing when the dialog is missing or the activity is finishing, and the isShowing checks
     * make repeated calls harmless.
     */
    public void showLoading(boolean isLoading) {
        if (confirmDialog == null || this.isFinishing()) {
            return;
        }
        if (isLoading) {
            if (!confirmDialog.isShowing()) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                confirmDialog.show();
            }
        } else {
            if (confirmDialog.isShowing()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                confirmDialog.dismiss();
            }
        }
    }


    /**
     * Hides the top bar (canvasLayout) while a panel or dialog needs the room.
     */
    public void slideUpSaveView() {
        canvasLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the top bar again.
     */
    public void slideDownSaveView() {
        canvasLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the canvas as an image: onPreExecute clears selection and picks the folder and format,
     * doInBackground renders and writes the file, and onPostExecute opens ShareActivity with the
     * path or shows an error toast.
     */
    class SaveAiCutAsFile extends AsyncTask<Bitmap, String, String> {
        String fileNamePrefix;
        boolean isPng;
        File mediaStorageDir;

        public SaveAiCutAsFile(String prefix) {
            this.fileNamePrefix = prefix;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);

            // onPreExecute already runs on the main thread, so this runs immediately, hiding
            // icons, borders and panels before the canvas is captured.
            AiCutEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stickerView.showIcons = false;
                    stickerView.showBorder = false;
                    stickerView.invalidate();
                    refreshStickerFor(AiCutEditActivity.this);
                    collageStickerView.setHandlingSticker(null);
                    utils.hideLayoutWithAnimation(controlLayout);
                    utils.hideLayoutWithAnimation(stickerLayout);
                }
            });

            // With no ratio picked, entry 5 is used, the default the ratio panel shows.
            if (selectedRatio == null) {
                selectedRatio = ratioSetFragment.ratiolist.get(5);
            }



            // Android Q and later save under the public DCIM folder; older versions save at the
            // root of external storage. Both use the app's folder name resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }

            String format = PreferenceManager.getDefaultSharedPreferences(AiCutEditActivity.this).getString("photoformate", ".jpg");
            // A transparent background always saves as PNG to keep transparency; otherwise the
            // "photoformate" preference decides, and anything other than ".jpg" gives PNG.
            if (backgroundPreview.getDrawable() instanceof ChessBoardDrawable) {
                this.isPng = true;
            } else {
                if (format.equalsIgnoreCase(".jpg")) {
                    this.isPng = false;
                } else {
                    this.isPng = true;
                }
            }
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                String filePath = null;

                // Directory check
                if (!mediaStorageDir.exists()) {
                    // If the folder can be neither found nor created, null is returned and the
                    // error toast shows.
                    if (!mediaStorageDir.mkdirs()) {
                        return null;
                    }
                }

                Bitmap collageBitmap;
                // On a transparent background a single sticker is saved from its own bitmap at the
                // ratio's resolution, and several are saved by rendering stickerView; otherwise
                // canvasLayout2 is rendered with its background.
                if (backgroundPreview.getDrawable() instanceof ChessBoardDrawable) {
                    if (StickerView.stickers.size() == 1) {
                        collageBitmap = StickerView.stickers.get(0).getBitmapFromDrawableWithAspect(selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                    } else {
                        collageBitmap = utils.creatViewToBitmap(stickerView, selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                    }
                } else {
                    collageBitmap = utils.creatViewToBitmap(canvasLayout2, selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                }

                // File Name with Timestamp
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                // The name is the prefix, an underscore, a yyyyMMdd_HHmmss timestamp and the
                // extension matching the chosen format.
                String finalFileName = isPng
                        ? fileNamePrefix + "_" + timeStamp + ".png"
                        : fileNamePrefix + "_" + timeStamp + ".jpg";

                File file = new File(mediaStorageDir, finalFileName);

                // Save to Gallery
                if (collageBitmap != null) {
                    // The path is returned only after the gallery has been told about the new
                    // file; a failed write leaves it null.
                    if (utils.saveImageToGallery(file, collageBitmap, isPng)) {
                        utils.notifySystemGallery(AiCutEditActivity.this, file);
                        filePath = file.getAbsolutePath();
                    }
                }

                return filePath;

            } catch (Exception e) {
                // Any exception during render or write is logged and becomes a null path, which
                // onPostExecute reports with a toast.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resultPath) {
            showLoading(false);

            // Hides the loading dialog first in every case, then either reports the failure or
            // hands the saved path to ShareActivity tagged "AiCut".
            if (resultPath == null) {
                Toast.makeText(
                        AiCutEditActivity.this,
                        getString(R.string.strSomethingWentWrong),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            Intent intent = new Intent(AiCutEditActivity.this, ShareActivity.class);
            intent.putExtra(Constants.INT_STORE_PATH, resultPath);
            intent.putExtra("From", "AiCut");
            startActivity(intent);
        }
    }
}
