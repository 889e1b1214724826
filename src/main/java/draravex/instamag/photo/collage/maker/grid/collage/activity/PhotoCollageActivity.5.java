package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageUtils;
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
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;

public class PhotoCollageActivity extends BaseActivity implements
        FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener,
        GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener,
        EditingToolsAdapter.OnItemSelected,
        RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener,
        DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {
    /**
     * Targets still waiting for Picasso, kept here so they stay strongly reachable.
     */
    List pendingTargets = new ArrayList<>();
    /**
     * Tracks the open tool panel, separately from currentToolType, which selects fancy or normal
     * layout handling.
     */
    ToolType currentTool = ToolType.NONE;
    List collageShapes;
    int imageSize = 0;
    int doodlePathCount = 0;

    CollageOperationalModel collageModel;
    int imageMimeType = PictureMimeType.ofImage();
    AdRequest adRequest;

    RelativeLayout bottomBarLayout;
    WaterMarkDao waterMarkDao;
    FrameLayout brushLayout;
    RelativeLayout premiumLayout;
    TextView editTextView;
    RewardedInterstitialAd rewardedInterstitialAd;
    RecyclerView toolsRecyclerView;
    FrameLayout textMenuLayout;
    TextSticker textSticker;
    StickerView stickerView;
    AddTextProperties textProperties;
    SpotsDialog loadingDialog;
    boolean isBannerLoaded;
    TextView captionText;
    ImageView leftToolIcon;
    ImageView layoutIcon;
    TextView changeRatioButton;
    FrameLayout layoutPanel;
    RecyclerView layoutRecycler;

    RelativeLayout brushPanel;
    ImageView extraToolIcon;
    BrushDrawingView brushDrawingView;
    PhotoCollageView photoCollageView;
    PhotoCollagePiece selectedPiece = null;
    CollageView collageView;
    TouchImageviewCollage selectedCollage = null;


    /**
     * One model per loaded bitmap, matched to pieces by index.
     */
    List collageModels = new ArrayList();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Utils utils = new Utils();
    PhotoCollageUtils collageUtils = new PhotoCollageUtils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    TextStickerFragment textStickerFragment;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    PhotoCollageLayout collageLayout;
    FrameFragment frameFragment = new FrameFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    RatioSetFragment ratioSetFragment;
    StickerFragment stickerFragment = new StickerFragment();
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;



    String currentTag = "";

    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    private void fetchStickerData() {
        stickerFragment.fetchData();
    }

    /**
     * The selected item's position in its view list is used as an index into collageModels, so
     * both lists must stay in the same order. With nothing selected, the shared collageModel's
     * adjust values are shown instead.
     */
    private void updateAdjustList() {
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int selectedIndex = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustAdapter.changeValueList(((CollageOperationalModel) (collageModels.get(selectedIndex))).getAdjustModel().getAdjustDetaList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDetaList());
            }
        } else {
            if (selectedPiece != null) {
                int selectedIndex = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustAdapter.changeValueList(((CollageOperationalModel) (collageModels.get(selectedIndex))).getAdjustModel().getAdjustDetaList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDetaList());
            }
        }
    }

    private void applyLayoutAndRefresh(int index) {
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            applyAdjustToTouchImages(index);
        } else {
            applyAdjustToPieces(index);
        }
        // Posted so the adjust list refreshes after the current main-thread work has finished, not
        // inline with applying the values.
        mainHandler.post(this::updateAdjustList);
    }

    /**
     * Subscribed users get no banners, no loading dialog and no full-screen ad loads. Otherwise
     * nothing is requested until the consent manager allows ads.
     */
    private void setupBannerAds() {
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            loadingDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {

                if (Utils.checkInternet(PhotoCollageActivity.this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    // Remote config picks a single banner position, and the other container is
                    // hidden.
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);

                        TextView messageView = findViewById(R.id.tvTopLoadingAds);
                        FrameLayout adContainer = findViewById(R.id.top_ad_view_container);
                        loadBannerAd(true, "ca-app-pub-0000000000000000/1111111111", messageView, adContainer);
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);

                        TextView messageView = findViewById(R.id.tvBottomLoadingAds);
                        FrameLayout adContainer = findViewById(R.id.banner_ad_view_container);

                        loadBannerAd(true, "ca-app-pub-0000000000000000/1111111111",
                                messageView, adContainer);
                    }
                }else {
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);

                }

                // Full-screen ads are still loaded when banners are off or there is no connection;
                // only consent and subscription gate them.
                loadRewardedInterstitial();
                if (MyRemoteConfig.getInstance().isIs_show_collage_inter()) {
                    loadInterstitialAd();
                }
                loadRewardedAd();
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }
        }
    }

    public long lastAdLoadTimeMillis = 0;
    AdView bannerAdView;

    private void loadBannerAd(boolean isHighEcpmBannerLoad, String adId, TextView tvLoadingAds, FrameLayout adContainer) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adId);

        // Adaptive anchored banner sized for a 360 dp width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        bannerAdView.setAdSize(adSize);
        // Clears the container so a fallback load replaces the failed AdView instead of stacking a
        // second one.
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdRequest hardAdRequest = adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(hardAdRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Fall back once to the second banner unit before hiding the container
                if (isHighEcpmBannerLoad) {
                    loadBannerAd(false, "ca-app-pub-0000000000000000/2222222222", tvLoadingAds, adContainer);
                } else {
                    tvLoadingAds.setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Records when a banner last loaded successfully.
                lastAdLoadTimeMillis = System.currentTimeMillis();

                tvLoadingAds.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCollageImages() {
        List collageImageList = new ArrayList();

        // Loads no more images than the layout has areas; the smaller of the two counts is used.
        int loopCount = collageShapes.size() > collageLayout.getAreaCount()
                ? collageLayout.getAreaCount()
                : collageShapes.size();

        for (int index = 0; index < loopCount; index++) {

            // Effectively final copy of loopCount so the anonymous Target can read it.
            int finalLoopCount = loopCount;

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();


                    boolean isLandscape = bitmapWidth > bitmapHeight;
                    int height = 1920;

                    int minDimension = Math.min(bitmapHeight, bitmapWidth);

                    // Downscale so that the shorter side is at most 1920 px
                    if (height < minDimension) {
                        // Scales by 1920 over the shorter side: a 4000x3000 image gives 1920/3000
                        // = 0.64 and becomes 2560x1920.
                        float scaleRatio = height / (float) (isLandscape ? bitmapHeight : bitmapWidth);

                        int scaledWidth = (int) (bitmapWidth * scaleRatio);
                        int scaledHeight = (int) (bitmapHeight * scaleRatio);

                        bitmap = utils.getResizedBitmap(bitmap, scaledWidth, scaledHeight);
                    }

                    // Bitmaps and their models are appended in the order the loads finish, which
                    // need not match the order of collageShapes.
                    collageImageList.add(bitmap);

                    CollageOperationalModel collageOperationalModel = new CollageOperationalModel();
                    collageOperationalModel.setAdjustModel(new AdjustModel());
                    collageOperationalModel.setGlitchModel(new GlitchModel());
                    collageOperationalModel.setOriginalBitmap(bitmap);
                    collageOperationalModel.setAllDataNull();
                    collageModels.add(collageOperationalModel);

                    // Pieces are built only once the last of the loopCount requested bitmaps has
                    // arrived, so the view is populated in a single pass.
                    if (collageImageList.size() == finalLoopCount) {
                        if (collageShapes.size() < collageLayout.getAreaCount()) {
                            // Repeat the loaded images to fill every area of the layout
                            for (int i = 0; i < collageLayout.getAreaCount(); i++) {
                                // Cycles through the loaded images: with 2 images and 5 areas, the
                                // pieces use images 0, 1, 0, 1, 0.
                                photoCollageView.addPiece((Bitmap) collageImageList.get(i % finalLoopCount));
                            }
                        } else {
                            photoCollageView.addPieces(collageImageList);
                        }

                        setCollageView(collageImageList);
                    }

                    pendingTargets.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };


            // Each file is fitted inside an imageSize square with its aspect ratio kept, and
            // decoded as RGB_565, which uses half the memory of ARGB_8888 and has no alpha.
            Picasso.get()
                    .load("file:///" + (String) collageShapes.get(index))
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .into(target);

            // Picasso keeps only a weak reference to a Target, so each one is held here until its
            // bitmap arrives; otherwise it could be collected and its callback never run.
            pendingTargets.add(target);
        }
    }

    private void loadRewardedInterstitial() {
        // Skips the request while an ad is already held. isBannerLoaded is true only while this
        // request is pending and is cleared by both callbacks.
        if (rewardedInterstitialAd == null) {

            isBannerLoaded = true;
            AdRequest rewardedInterstitialAdRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(PhotoCollageActivity.this, "ca-app-pub-0000000000000000/3333333333",
                    rewardedInterstitialAdRequest, new RewardedInterstitialAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedInterstitialAd = null;
                            isBannerLoaded = false;

                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
                            rewardedInterstitialAd = interstitialAd;
                            isBannerLoaded = false;

                        }
                    });
        }
    }

    private void openImageChooser() {
        ImageSelector.imageChooser(imageMimeType, 1,
                1, 1, this,
                imagePickerLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void showTextEditor(ToolType toolType, int stickerId, int position) {
        slideUpSaveView();
        textEditDialog = TextEditDialogFragment.show(this, editTextView);

        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties properties) {
                // Empty text adds no sticker and just leaves the editor.
                if (properties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                textProperties = properties;
                // The sticker id is stored on the properties before they are saved or shown.
                properties.setId(stickerId);

                textSticker = new TextSticker(PhotoCollageActivity.this, stickerView);
                textSticker.setStickerType(toolType);

                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    slideUpSaveView();
                    utils.hideLayoutWithAnimation(toolsRecyclerView);
                    utils.showLayoutWithAnimation(textMenuLayout);

                    textStickerFragment.getVisibilityLayouts(1);
                    currentTool = ToolType.TextMenu;
                }


                // Name stickers are saved as JSON at size 18 under stickerId. Any existing
                // watermark sticker is removed first, so only one is shown at a time.
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    textProperties.setTextSize(18);
                    Gson gson = new Gson();
                    waterMarkDao.updateJsonById(stickerId, gson.toJson(textProperties));
                    if (stickerView.getWaterMarkSticker() != null){
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }
                    if (waterMarkFragment != null) {
                        // Clears the selection in the other two watermark lists so that only the
                        // name entry at position stays highlighted.
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
                    }
                }

                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textStickerFragment.updateTextSticker(textSticker);


                // The sticker is refreshed with the new properties before it is added, then made
                // the handled sticker so it is the one being edited.
                textSticker.refreshTextSticker(textProperties);
                stickerView.addSticker(textSticker);
                stickerView.setHandlingSticker(textSticker);
            }

            @Override
            public void onBackButton() {
                onBackPressed();
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    TextEditDialogFragment textEditDialog;
    TextEditDialogFragment.TextEditor textEditor;

    private void onRatioSelected(int position, RatioModel ratio) {
        // Position 0 opens the custom ratio dialog, and currentRatio is not changed on this path.
        if (position == 0) {
            customRatioDialogShow(this);
        } else {
            currentRatio = ratio;
            applyCanvasRatio(ratio);
        }
    }

    private void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Once state is saved, commit() throws IllegalStateException. commitAllowingStateLoss()
        // avoids that, but the change can be lost if the activity is later restored.
        if (fragmentManager.isStateSaved()) {
            Log.w("FragmentReplace", "FragmentManager state is already saved. Using commitAllowingStateLoss()");
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .commitAllowingStateLoss();
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment existingFragment = fragmentManager.findFragmentById(containerId);
        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    RatioModel currentRatio = null;

    /**
     * If paths were added since doodlePathCount was recorded and saveChanges is true, the newly
     * drawn paths are removed. For example, 3 recorded and 7 now removes the last 4.
     * doodlePathCount is overwritten with that difference.
     */
    private void exitDoodleMode(boolean saveChanges) {
        if (saveChanges && doodlePathCount != brushDrawingView.getSizeOfPaths()) {
            // With nothing recorded, every current path counts as new and all are removed.
            if (doodlePathCount == 0) {
                brushDrawingView.removeLastItem(brushDrawingView.getSizeOfPaths());
            } else {
                doodlePathCount = brushDrawingView.getSizeOfPaths() - doodlePathCount;
                brushDrawingView.removeLastItem(doodlePathCount);
            }
        }
        brushDrawingView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(brushLayout);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        brushPanel.setVisibility(View.GONE);
        slideDownSaveView();
        currentTool = ToolType.NONE;
        // The sticker layer is unlocked again whenever doodle mode ends, whichever branch ran.
        stickerView.setLocked(false);
    }

    private void selectStyleTab() {
        layoutRecycler.setVisibility(View.VISIBLE);
        captionText.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutPanel.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));

        // The premium banner is shown only when a collage view exists and its current layout is
        // premium.
        if (collageView == null || !collageView.isCurrentLayoutPremium()) {
            utils.hideLayoutWithAnimation(premiumLayout);
        } else {
            utils.showLayoutWithAnimation(premiumLayout);
        }
    }

    private void selectLayoutTab() {
        layoutPanel.setVisibility(View.VISIBLE);
        changeRatioButton.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutRecycler.setVisibility(View.GONE);
        captionText.setBackgroundResource(0);
        captionText.setTextColor(getResources().getColor(R.color.fontColor));

        // Same premium check as on the style tab, so switching tabs keeps the banner consistent.
        if (collageView == null || !collageView.isCurrentLayoutPremium()) {
            utils.hideLayoutWithAnimation(premiumLayout);
        } else {
            utils.showLayoutWithAnimation(premiumLayout);
        }
    }
}
