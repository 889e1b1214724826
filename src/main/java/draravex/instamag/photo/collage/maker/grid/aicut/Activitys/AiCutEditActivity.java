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

public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    ImageView backImageView, backgroundPreview, backBtn;

    Bitmap cutoutBitmap;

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

    public static FrameLayout ratioSetLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout;

    LinearLayout controlLayout, flipVerticalButton;

    private int imageMimeType = PictureMimeType.ofImage();

    public static List<OperationalModel> operationalModelList = new ArrayList<>();

    String imageFilePath=null;

   String backgroundColor =null;

    public TextView operationTxtEditor;

    RewardedInterstitialAd rewardedInterstitialAd;
    AdView adView;
    InterstitialAd interstitialAd;
    ConstraintLayout canvasLayout2, bottomConstraintLayout;
    FrameLayout colorLayout,backgroundLayout, stickerLayout, saveViewLayout;

    public RewardedAd rewardedAd;

    public static String imagePath;
    Dialog confirmDialog;

    Dialog loadingDialog;
    RelativeLayout canvasLayout;

    SubCategoryData selectedSubCategory = null;

    ChessBoardDrawable chessBoardDrawable = new ChessBoardDrawable();
    String fromSource="";

    OutLineFragment outLineFragment = new OutLineFragment();
    public static boolean isCutoutAfterDone=false;

    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    OpacitySetFragment opacitySetFragment = new OpacitySetFragment();

    RatioSetFragment ratioSetFragment;
    BackGroundFragment backgroundFragment;
    StickerFragment stickerFragment = new StickerFragment();

    AdRequest adRequest;

    TextStickerFragment textStickerFragment;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    boolean isAdShown,isInterstitialLoading,adClosed;

    public long lastAdLoadTimeMillis = 0;

    RatioModel selectedRatio=null;

    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    TextEditDialogFragment textEditDialog;
    TextSticker textSticker;
    HorizontalScrollView horizontalScrollView;
    LinearLayout singleLineScroll;
    WaterMarkDao waterMarkDao;
    StoreDatabase storeDatabase;
    /**
     * Handles the background picker result. Only the first picked path is used. An empty list, a
     * cancelled pick or a bitmap that fails to load leaves the current background untouched.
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

                if (stringList.size() >= 1) {
                    // The picked image is loaded at a 0.6f scale factor instead of full size.
                    Bitmap bitmap = utils.loadScaledBitmapFromPath(stringList.get(0), 0.6f);
                    if (bitmap != null) {
                        utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
                        selectedSubCategory = null;
                        backgroundPreview.setImageBitmap(bitmap);
                        // The image view is cleared so that only the picked photo shows as the
                        // background. The shop selection is dropped with it.
                        backImageView.setImageBitmap(null);
                        BackGroundFragment backGroundFragment = backgroundFragment;
                        // Only the page currently shown in the background pager is reset. Its
                        // adapter goes back to position 0.
                        BackGroundLoadFragment items = (BackGroundLoadFragment) backGroundFragment.viewPagerAdapter.getFragment(backGroundFragment.backGroundViewPager.getCurrentItem());
                        // The page fragment may not exist yet. In that case the adapter and
                        // fragment selections keep their old state.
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
     * Handles the cutout picker result. The first picked file is decoded, padded and passed on as
     * the new cutout bitmap.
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
                    // The loading indicator is shown before the decode so it covers the time spent
                    // decoding and padding on this thread.
                    showLoading(true);
                    // Padding is added before the bitmap is handed to applyBitmapFor, so every
                    // later step works on the padded size.
                    cutoutBitmap = BitmapOutlineUtil.addPadding(decodeSampledBitmapFromFile(stringList.get(0)));
                    if (cutoutBitmap != null){
                        applyBitmapFor(AiCutEditActivity.this,cutoutBitmap,stringList.get(0),false);
                        showLoading(false);
                    }
                }
            }
        }
    });



    /**
     * Loads an adaptive banner into frameLayout. textView is hidden once a banner arrives or the
     * last attempt fails. When isHighFloor is true, a failure triggers one more attempt with the
     * fallback unit and false as the high-floor flag.
     */
    private void loadBannerAd(boolean isHighFloor, String floor, TextView textView, FrameLayout frameLayout) {
        adView = new AdView(this);
        adView.setAdUnitId(floor);
        // The adaptive size is computed for a fixed width of 360 dp, whatever the screen width is.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        adView.setAdSize(adSize);

        // Clearing the container first keeps repeated calls from stacking several AdView instances
        // in one frame.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loading is asynchronous, so a listener set right after loadAd still receives this
        // request's callbacks.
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
                    // The low-floor attempt failed, so the placeholder text and the ad frame are
                    // both removed from the layout.
                    textView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Records the wall-clock time of the last successful banner load. Zero means no
                // banner has loaded yet in this instance.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                textView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Starts a load only when no rewarded interstitial is cached. While the request is in flight,
     * isAdShown is true and serves as a busy flag. Both outcomes reset it to false.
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

    private void saveAiCutImage() {
        // An empty array is passed because the task takes bitmaps as varargs and needs none from
        // the caller.
        new SaveAiCutAsFile(getString(R.string.save_image_aiCut)).execute(new Bitmap[0]);
    }

    /**
     * Hiding a panel turns the sticker handles back on and redraws the sticker view so they appear
     * at once.
     */
    private void hideStickerOpacityPanel() {
        stickerView.showIcons = true;
        stickerView.invalidate();
        controlLayout.setVisibility(View.VISIBLE);
        utils.hideLayoutWithAnimation(stickerOpacityBottomLayout);
    }

    private void openImageChooser() {
        ImageSelector.imageChooser(this.imageMimeType, 1, 1, 1, this, cutoutImageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Opens the text editor. On done, it adds a new TextSticker of the given type. For name
     * stickers, id is stored on the properties and persisted through waterMarkDao, and
     * weaterMarkRemovePosition becomes the selected item in the name adapter.
     */
    private void showTextEditor(ToolType toolType, int id, int weaterMarkRemovePosition) {
        slideUpSaveView();
        this.textEditDialog = TextEditDialogFragment.show(this, this.operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                slideDownSaveView();
                refreshStickerFor(AiCutEditActivity.this);
            }

            @Override
            public void onDone(AddTextProperties addTextProperties5) {
                // Empty text creates no sticker and goes back as if the user had cancelled.
                if (addTextProperties5.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                addTextProperties = addTextProperties5;
                // getTextProperties returns the object assigned just above, so the id is set on
                // addTextProperties5 itself.
                getTextProperties(AiCutEditActivity.this).setId(id);
                textSticker = new TextSticker(AiCutEditActivity.this, AiCutEditActivity.this.collageStickerView);
                textSticker.setStickerType(toolType);
                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    toolScrollView.setVisibility(View.INVISIBLE);
                    utils.showLayoutWithAnimation(colorLayout);
                    textStickerFragment.getVisibilityLayouts(1);
                }
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    // The size is forced to 18 before serialising, so the JSON stored for this id
                    // always carries size 18.
                    addTextProperties.setTextSize(18);
                    waterMarkDao.updateJsonById(id, new Gson().toJson(AiCutEditActivity.getTextProperties(AiCutEditActivity.this)));
                    // Only one watermark sticker is kept. The previous one is removed before the
                    // new name sticker is added.
                    if (collageStickerView.getWaterMarkSticker() != null) {
                        collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
                    }

                    if (waterMarkFragment != null) {
                        // Selecting a name watermark clears the other two adapters to -1, so
                        // exactly one adapter shows a selection.
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(weaterMarkRemovePosition);
                    }

                }
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                // The sticker is added to the view before it is refreshed with the properties and
                // handed to the fragment. It is then made the handled sticker so it opens
                // selected.
                collageStickerView.addSticker(textSticker);
                textSticker.refreshTextSticker(getTextProperties(AiCutEditActivity.this));
                textStickerFragment.updateTextSticker(textSticker);

                collageStickerView.setHandlingSticker(textSticker);
                slideUpSaveView();
            }
        };
        // The listener is attached only when the dialog was created. A null dialog leaves
        // textEditor stored but not wired to any dialog.
        if (textEditDialog != null) {
            textEditDialog.setOnTextEditorListener(textEditor);
        }
    }

    private void hideOutLinePanel() {
        stickerView.showIcons = true;
        stickerView.invalidate();
        utils.hideLayoutWithAnimation(OutLineBottomLayout);
        controlLayout.setVisibility(View.VISIBLE);
        toolScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 is the custom entry. It opens a dialog and does not change selectedRatio. Every
     * other index is stored and applied right away.
     */
    private void onRatioSelected(int i, RatioModel ratioItem) {
        if (i == 0) {
            customRatioDialogShow(this);
        } else {
            selectedRatio = ratioItem;
            applyRatio(ratioItem);
        }
    }

    /**
     * The commit is asynchronous. Like any commit, it throws if it runs after the activity has
     * saved its state.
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

    static TextEditDialogFragment.TextEditor getTextEditor(AiCutEditActivity activity) {
        return activity.textEditor;
    }

    /**
     * Shows a loading dialog, then shows the ad 1000 ms later. The callback is set before the
     * delayed show runs, so it is in place when the ad opens.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            loadingDialog2.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(loadingDialog2);
                    // Checked again because the field may have been cleared during the delay.
                    if (interstitialAd != null) {
                        interstitialAd.show(AiCutEditActivity.this);
                    }
                }
            }, 1000);

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // An interstitial can be shown only once. The field is cleared, and a new one
                    // is requested only when consent allows ad requests.
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(AiCutEditActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }

                    resetPanelsFor(AiCutEditActivity.this);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // On a failed show the field is cleared but no new load is started here.
                    interstitialAd = null;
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
     * Shows the cached rewarded interstitial. If none is cached, it only starts a load, and the
     * user has to trigger the show again once it is ready.
     */
    private void showRewardedAd() {
        if (rewardedInterstitialAd != null) {
            // A one-element array is used because the anonymous listeners need an effectively
            // final holder. The reward is recorded in one listener and read in another.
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
                        if (collageStickerView.getWaterMarkSticker() != null) {
                            collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
                            collageStickerView.setHandlingSticker(null);

                            if (waterMarkFragment != null) {
                                // After removal, position 0 of the first adapter is selected and
                                // the other two are cleared.
                                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                            }

                            // If the save view is open, it is closed through the back action so
                            // the screen returns to the editor.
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
                    // After a failed show, the layout is refreshed only when consent allows ad
                    // requests.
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

    static void setTextEditor(AiCutEditActivity activity, TextEditDialogFragment.TextEditor editor) {
        activity.textEditor = editor;
    }


}
