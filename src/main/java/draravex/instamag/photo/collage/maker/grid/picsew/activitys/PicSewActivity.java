package draravex.instamag.photo.collage.maker.grid.picsew.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.fragment.BorderFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.picsew.models.PicSewOperationalModel;
import draravex.instamag.photo.collage.maker.grid.picsew.views.BorderView;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StoppableHorizontalScrollView;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StoppableVerticalScrollView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PicSewActivity extends BaseActivity implements
        StitchView.ImageStateListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        BorderFragment.onBorderApplyOperationListener,
        FilterAdjustFragment.FilterAdjustOperationListener,
        GlitchFragment.GlitchOperationListener,
        CropDialogFragment.OnCropPhoto,
        EditingToolsAdapter.OnItemSelected {
    /**
     * Shown and hidden only through showLoading, which also blocks touches on the window while it
     * is up. bindViews shows it, the last step of onCreate hides it, and SavePicSewAsFile keeps it
     * up for the whole save.
     */
    Dialog loadingDialog;
    /**
     * Shown in each render task's onPreExecute and dismissed in its onPostExecute. It is dismissed
     * even when the background step failed and handed back an empty list, so a failed render never
     * leaves it stuck on screen.
     */
    Dialog processingDialog;
    TextView saveTextButton;
    LinearLayout verticalParentLayout;
    LinearLayout horizontalParentLayout;
    ImageSelectOperationAdapter imageSelectOperationAdapter;
    EditingToolsAdapter editingToolsAdapter;
    FrameLayout filterAdjustFrameLayout;
    FrameLayout borderFrameLayout;
    FrameLayout glitchFrameLayout;
    /**
     * One GPUImage instance, created in setFilterData, is handed to every
     * utils.apply_Filter_Adjust_Glitch call made by the render tasks and by finishCrop.
     */
    GPUImage gpuImage;
    /**
     * Single-threaded, so adjust-model writes run one at a time in the order they were submitted.
     * A task queued later that posts a LoadBitmapWithAdjust therefore starts rendering only after
     * every write queued before it has finished.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper. Work queued from the executor thread, such as the adjust-list
     * refresh in updateAdjustAndRefresh or the start of an AsyncTask, is posted through it so that
     * it runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In the row layout, this view's height is the height of every photo, of its image and of its
     * border, and addView and toggleLayoutOrientation read it when sizing a photo.
     */
    StoppableHorizontalScrollView horizontalScrollView;
    SpotsDialog adsDialog;
    /**
     * In the column layout, this view's width becomes each photo's originalWidth and the width of
     * its border after layout.
     */
    StoppableVerticalScrollView verticalScrollView;
    RelativeLayout mainParentLayout;
    RelativeLayout imageOperationLayout;
    RecyclerView bottomToolBarRecyclerView;
    RecyclerView selectedImageRecyclerView;
    /**
     * Media type handed to ImageSelector.imageChooser, set to the picker library's image type.
     */
    private int selectionMediaType = PictureMimeType.ofImage();
    /**
     * Set by openImageChooser just before the picker opens and read back in the result callback.
     * SELECT_REPLACE replaces the selected photo and SELECT_ADD appends a new one. SELECT_NOTHING,
     * the start value, makes the callback do nothing. The mode is not reset after a result, so it
     * keeps the last one chosen.
     */
    private int pendingSelectionMode = PicSewActivity.SELECT_NOTHING;
    ImageView backButton;
    /**
     * Replaced in onCreate by the KEY_DATA_RESULT string list from the launching intent, and
     * emptied in onDestroy.
     */
    List pathList = new ArrayList<String>();
    /**
     * Entry i holds the bitmap of child i of the active container. addBitmapFromPath appends here
     * and addView appends the view; DELETE removes the same index from both; replaceHandlingBitmap
     * overwrites at the view's index; toggling orientation moves children in order.
     * updateBorderPosition and addView read this list's size as the photo count, so it must match
     * the child count.
     */
    List bitmapList = new ArrayList<Bitmap>();
    Utils utils = new Utils();
    RelativeLayout saveToolBarLayout;
    ImageView fullViewButton;
    ImageView fullImageView;
    /**
     * True while fullImageView shows a snapshot of the stitched photos. The full-view button reads
     * it to choose between showing and hiding, then flips it.
     */
    boolean isFullViewOn = false;
    /**
     * The request last built by loadBannerAd. It is kept with bannerAdView so that refreshBanner
     * can reload the same view without building a new one.
     */
    AdRequest bannerAdRequest;
    /**
     * Shared model used when no photo is selected. Filter, adjust and glitch edits applied to all
     * photos are mirrored here, and the panels read their shown values from it. Each StitchView
     * keeps its own picSewOperationalModel for per-photo edits.
     */
    PicSewOperationalModel operationalModel;
    BorderFragment borderFragment;
    /**
     * Both panel fragments are created with the activity. setFragments then places them in their
     * containers, so this field and glitchFragment are never null.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    private static final int SELECT_REPLACE = 1;
    private static final int SELECT_ADD = 2;
    private static final int SELECT_NOTHING = 0;
    /**
     * Overwritten in onCreate by the "share" intent extra, which is null when the launching intent
     * lacks it.
     */
    String shareSource = "";
    AdView bannerAdView;
    /**
     * Time of the last successful banner load. refreshBanner skips any reload within 10 seconds of
     * it. It starts at 0, so the first refresh is never held back by the timer.
     */
    public long lastAdLoadTimeMillis = 0;

    InterstitialAd interstitialAd;
    /**
     * True while an interstitial load is in flight. Together with interstitialAd, it stops
     * loadInterstitialAd from starting a second load or from replacing an ad that is already
     * cached.
     */
    boolean isInterstitialLoading;


    /**
     * Receives the picker result. Only the first picked path is used, even if several come back. A
     * canceled result or an empty selection changes nothing.
     */
    ActivityResultLauncher imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // The picker returns its selection as a serializable list of LocalMedia under
                    // the "data" extra, and each item's real path is collected.
                    List<LocalMedia> selectedImages = (List<LocalMedia>) result.getData().getSerializableExtra("data");

                    List<String> pickedPaths = new ArrayList<>();
                    for (LocalMedia image : selectedImages) {
                        String realPath = image.getRealPath();
                        pickedPaths.add(realPath);
                    }

                    // Dispatches on the mode saved by openImageChooser. Replace feeds the selected
                    // StitchView through replaceHandlingBitmap with replaceForPicSew true, which
                    // also clears that photo's edit model. Add appends a new photo at the end.
                    if (pickedPaths.size() >= 1) {
                        if (getSelectionMode() == SELECT_REPLACE) {
                            if (pickedPaths.get(0) != null) {
                                replaceHandlingBitmap(pickedPaths.get(0), null, true);
                            }
                        } else if (getSelectionMode() == SELECT_ADD) {
                            if (pickedPaths.get(0) != null) {
                                addBitmapFromPath(pickedPaths.get(0));
                            }
                        }
                    }
                }
            }
    );

    /**
     * The getXStitchView and setXOnView pairs serve updateAdjustModel's no-selection path, writing
     * one adjust value into every photo's model. Each getter casts the child at index in the given
     * container, so every child must be a StitchView.
     */
    private static StitchView getExposureStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setExposureOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setExposureValue(value);
    }

    private static StitchView getShadowStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setShadowOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setShadowValue(value);
    }

    private static StitchView getTemperatureStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setTemperatureOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setTemperatureValue(value);
    }

    private static StitchView getVignetteStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setVignetteOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setVignetteValue(value);
    }

    private static StitchView getSharpeningStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setSharpeningOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setSharpeningValue(value);
    }

    private static StitchView getBrightnessStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static StitchView getGrainStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setGrainOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setGrainValue(value);
    }

    private static StitchView getFishEyeStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setFishEyeOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setFishEyeValue(value);
    }

    private static StitchView getSeparationStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setSeparationOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setSeparationValue(value);
    }

    private static StitchView getGlowStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setGlowOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
    }

    private static void setBrightnessOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setBrightnessValue(value);
    }

    private static StitchView getContrastStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setContrastOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setContrastValue(value);
    }

    private static StitchView getHueStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setHueOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setHueValue(value);
    }

    private static StitchView getSaturationStitchView(LinearLayout parentLayout, int index) {
        return (StitchView) parentLayout.getChildAt(index);
    }

    private static void setSaturationOnView(int value, StitchView stitchView) {
        stitchView.picSewOperationalModel.getAdjustModel().setSaturationValue(value);
    }

    /**
     * Looks up every view this activity uses and wires the help icon. It must run before
     * setupEditingTools, bindClickListeners and anything that reads the container or scroll
     * fields, which stay null until then. It also shows the loading dialog, which the end of
     * onCreate hides.
     */
    private void bindViews() {
        showLoading(true);
        backButton = findViewById(R.id.btnBack);
        saveTextButton = findViewById(R.id.saveTxtBtn);
        verticalParentLayout = findViewById(R.id.parentVertical);
        verticalScrollView = findViewById(R.id.scrollView);
        bottomToolBarRecyclerView = findViewById(R.id.picSewBottomToolBar);
        imageOperationLayout = findViewById(R.id.imageOperationLayout);
        selectedImageRecyclerView = findViewById(R.id.selectedImgRecyclerView);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        horizontalParentLayout = findViewById(R.id.parentHorizontal);
        fullViewButton = findViewById(R.id.btnFullView);
        fullImageView = findViewById(R.id.fullImageView);
        filterAdjustFrameLayout = findViewById(R.id.filterAdjustFrameLayout);
        borderFrameLayout = findViewById(R.id.borderFrameLayout);
        glitchFrameLayout = findViewById(R.id.picsewGlitchFrameLayout);
        mainParentLayout = findViewById(R.id.mainViewParentLayout);
        saveToolBarLayout = findViewById(R.id.ToolBar);
        ImageView helpIcon = findViewById(R.id.btnHelp);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PicSewActivity.this, HelpActivity.class);
                // HelpActivity receives "pic_sew" as its type extra.
                intent.putExtra("type", "pic_sew");
                startActivity(intent);

            }
        });
    }

    /**
     * Returns true as soon as one of the given views is VISIBLE. INVISIBLE and GONE both count as
     * hidden, and an empty argument list gives false. The save task uses this to decide whether an
     * open panel has to be closed first.
     */
    private boolean hasVisibleView(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls to the bottom edge of the vertical scroll view's last direct child. Nothing happens
     * when it has no child or the child is not attached, since an unattached view has no laid-out
     * position. addBitmapFromPath posts this so that a newly added photo comes into view.
     */
    private void scrollVerticalToBottom() {
        int childCount = verticalScrollView.getChildCount();
        if (childCount > 0) {
            View child = verticalScrollView.getChildAt(childCount - 1);
            if (child != null && child.isAttachedToWindow())
                verticalScrollView.smoothScrollTo(0, child.getBottom());
        }
    }

    /**
     * Scrolls back to the left edge of the first child. toggleLayoutOrientation posts this after
     * switching to the row layout.
     */
    private void scrollHorizontalToStart() {
        int childCount = horizontalScrollView.getChildCount();
        if (childCount > 0) {
            View firstChild = horizontalScrollView.getChildAt(0);
            if (firstChild != null && firstChild.isAttachedToWindow()) {
                horizontalScrollView.smoothScrollTo(firstChild.getLeft(), 0);
            }
        }
    }

    /**
     * Scrolls back to the top of the first child. toggleLayoutOrientation posts this after
     * switching back to the column layout.
     */
    private void scrollVerticalToTop() {
        int childCount = verticalScrollView.getChildCount();
        if (childCount > 0) {
            View firstChild = verticalScrollView.getChildAt(0);
            if (firstChild != null && firstChild.isAttachedToWindow()) {
                verticalScrollView.smoothScrollTo(0, firstChild.getTop());
            }
        }
    }


    /**
     * Refreshes the adjust list with the values of the selected photo's model, or of the shared
     * model when nothing is selected. The list then matches what updateAdjustModel has just
     * written.
     */
    private void updateAdjustAdapterValues() {
        if (StitchView.handlingStitchView != null) {
            filterAdjustFragment.adjustAdapter.changeValueList(StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().getAdjustDataList());
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
        }
    }

    /**
     * Runs on the executor thread. The model write happens there; the adapter refresh is posted to
     * the main handler because it touches views.
     */
    private void updateAdjustAndRefresh(int value) {
        updateAdjustModel(value);
        mainHandler.post(this::updateAdjustAdapterValues);
    }

    /**
     * Decides which banner slot shows and starts loading. Subscribers get both slots hidden and no
     * ads, and so does anyone without ad consent. With consent, the banner needs internet and the
     * remote banner switch, and remote config puts it in the top or the bottom slot. The
     * interstitial is loaded under its own remote switch, whatever the internet check gave.
     */
    private void loadBannerAds() {
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            // adsDialog is built only in this non-subscriber branch. showInterstitialAd shows it,
            // and that is reached only after an interstitial has loaded, which also starts only in
            // this branch.
            adsDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);

            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                if (Utils.checkInternet(this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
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

                if (MyRemoteConfig.getInstance().isIs_show_stitch_inter()) {
                    loadInterstitialAd();
                }
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * isFirstAttempt marks the first attempt. On failure with isFirstAttempt true, one retry with
     * the fallback unit follows with isFirstAttempt false; a second failure hides the loading text
     * and the container. Each call builds a new AdView and empties the container first, so a retry
     * replaces the failed view.
     */
    private void loadBannerAd(final boolean isFirstAttempt, String adUnitId, final TextView textView, final FrameLayout frameLayout) {
        // bannerAdView is replaced on every call, so refreshBanner always reloads the newest view,
        // which is the fallback one after a retry.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);
        // Anchored adaptive banner size for a 360 dp width in the current orientation.
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        bannerAdView.setAdSize(size);
        // Emptying the container first means a retry leaves only the newest AdView inside it.
        frameLayout.removeAllViews();
        frameLayout.addView(bannerAdView);
        bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(bannerAdRequest);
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
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (isFirstAttempt) {
                    // retry once with the fallback unit
                    loadBannerAd(false, "YOUR_FALLBACK_BANNER_AD_UNIT_ID", textView, frameLayout);
                } else {
                    textView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Recorded for refreshBanner's 10-second throttle.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                textView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Starts the save task, with the save_image_PicSew string as the base of the file name. Called
     * directly by the save button when no interstitial is loaded, or from the ad's callback after
     * it closes or fails to show.
     */
    private void saveEditedImage() {
        new SavePicSewAsFile(getString(R.string.save_image_PicSew)).execute();
    }

    /**
     * Saves the mode before launching the picker, because the result arrives later in
     * imagePickerLauncher's callback, which reads it through getSelectionMode. The two banner
     * flags from remote config are passed on to the picker.
     */
    private void openImageChooser(int selectionMode) {
        pendingSelectionMode = selectionMode;
        ImageSelector.imageChooser(selectionMediaType, 1, 1, 1, this, imagePickerLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Puts the fragment into the container with the given id and drops any fragment already there.
     * commit only schedules the transaction, so the fragment's views are not ready when this
     * method returns.
     */
    private void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing = fm.findFragmentById(containerId);
        if (existing != null) {
            ft.remove(existing);
        }
        ft.replace(containerId, fragment);
        ft.commit();
    }

    /**
     * Swaps the bitmap of the selected StitchView. With a real path, the bitmap argument is
     * ignored and the file is decoded at 0.6 scale; with "CropReplace", the given bitmap is used.
     * Nothing happens when no photo is selected. replaceForPicSew true clears the photo's filter,
     * adjust and glitch data, as the picker's replace does; finishCrop passes false so the edits
     * are kept.
     */
    private void replaceHandlingBitmap(String path, Bitmap bitmap, boolean replaceForPicSew) {
        if (path != null) {
            // "CropReplace" means the given bitmap is used as is instead of loading from a path
            if (!path.equalsIgnoreCase("CropReplace")) {
                bitmap = utils.loadScaledBitmapFromPath(path, 0.6f);
            }
            if (StitchView.handlingStitchView != null) {
                int element;
                // The view's index in the active container is also its index in bitmapList, so the
                // list entry is overwritten at the same place.
                if (verticalParentLayout.getChildCount() == 0) {
                    element = horizontalParentLayout.indexOfChild(StitchView.handlingStitchView);
                } else {
                    element = verticalParentLayout.indexOfChild(StitchView.handlingStitchView);
                }

                bitmapList.set(element, bitmap);
                StitchView.handlingStitchView.originalBitmap = bitmap;
                if (StitchView.handlingStitchView.getImageView() != null) {
                    // An empty row container means the column layout, where the image's scale type
                    // is left as is. In the row, the image is set to FIT_XY to fill the fixed row
                    // height, matching addView and toggleLayoutOrientation.
                    if (horizontalParentLayout.getChildCount() == 0) {
                        StitchView.handlingStitchView.getImageView().setImageBitmap(bitmap);
                        StitchView.handlingStitchView.resetImage(true, true);
                    } else {
                        StitchView.handlingStitchView.getImageView().setImageBitmap(bitmap);
                        StitchView.handlingStitchView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                        StitchView.handlingStitchView.resetImage(true, false);

                    }
                }
                if (StitchView.handlingStitchView.picSewOperationalModel != null) {
                    if (replaceForPicSew)
                        StitchView.handlingStitchView.picSewOperationalModel.setAllDataNull();
                }
                // Sizes are only known after the next layout pass, so a one-shot listener waits
                // for it. It records the original width (row) or height (column) if not yet set,
                // then resizes the border to the new image: image width by scroll height in the
                // row, full width by image height in the column.
                StitchView.handlingStitchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (StitchView.handlingStitchView != null) {
                            if (verticalParentLayout.getChildCount() == 0) {
                                if (StitchView.handlingStitchView.originalWidth == null && StitchView.handlingStitchView.getImageView() != null) {
                                    StitchView.handlingStitchView.originalWidth = StitchView.handlingStitchView.getImageView().getWidth();
                                }
                                if (StitchView.handlingStitchView.getBorderView() != null) {
                                    StitchView.handlingStitchView.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(StitchView.handlingStitchView.getImageView().getWidth(), horizontalScrollView.getHeight()));
                                }
                            } else {
                                if (StitchView.handlingStitchView.originalHeight == null && StitchView.handlingStitchView.getImageView() != null) {
                                    StitchView.handlingStitchView.originalHeight = StitchView.handlingStitchView.getImageView().getHeight();
                                }
                                if (StitchView.handlingStitchView.getBorderView() != null) {
                                    StitchView.handlingStitchView.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StitchView.handlingStitchView.getImageView().getHeight()));
                                }
                            }
                            StitchView.handlingStitchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the mode stored by openImageChooser.
     */
    private int getSelectionMode() {
        return pendingSelectionMode;
    }

    /**
     * Moves every StitchView between the column and the row, which flips which container is
     * active. The selected photo is clicked first, and editingToolsAdapter.updateActive is told
     * which layout is now shown. At the end, border positions are recomputed for the container
     * that received the photos.
     */
    private void toggleLayoutOrientation() {
        if (StitchView.handlingStitchView != null) {
            StitchView.handlingStitchView.performClick();
        }
        if (verticalScrollView.getVisibility() == View.VISIBLE) {
            editingToolsAdapter.updateActive(true);
            verticalScrollView.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            if (ViewCompat.isAttachedToWindow(horizontalScrollView)) {
                horizontalScrollView.post(this::scrollHorizontalToStart);
            }
            // The count is read once, because the source shrinks as children leave. Each pass
            // takes child 0 and appends it to the other container, so order is kept: for A, B, C,
            // pass one moves A, pass two B, pass three C, giving A, B, C in the row.
            int childCount = verticalParentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                StitchView childAt = (StitchView) verticalParentLayout.getChildAt(0);
                // In the row, each photo, its image and its border share the scroll view's height
                // with free width. That height is fixed now as originalHeight, and originalWidth
                // is cleared so the layout listener can measure it.
                childAt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, horizontalScrollView.getHeight()));
                childAt.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, horizontalScrollView.getHeight()));
                childAt.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, horizontalScrollView.getHeight()));
                childAt.originalHeight = horizontalScrollView.getHeight();
                childAt.originalWidth = null;
                // Switches the border to its row mode, as addView does for a photo added in the
                // row.
                childAt.getBorderView().isHorizontalMode();
                childAt.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                verticalParentLayout.removeViewAt(0);
                horizontalParentLayout.addView(childAt);
                // After layout, records the measured width once and sizes the border to image
                // width by row height.
                childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (childAt != null) {
                            if (childAt.originalWidth == null && childAt.getImageView() != null) {
                                childAt.originalWidth = childAt.getImageView().getWidth();
                            }
                            if (childAt.getBorderView() != null) {
                                childAt.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(childAt.getImageView().getWidth(), horizontalScrollView.getHeight()));
                            }
                            childAt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                childAt.invalidateView();
            }
            updateBorderPosition(horizontalParentLayout);
        } else {
            editingToolsAdapter.updateActive(false);
            verticalScrollView.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
            if (ViewCompat.isAttachedToWindow(verticalScrollView)) {
                verticalScrollView.post(this::scrollVerticalToTop);
            }
            int childCount = horizontalParentLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                StitchView childAt = (StitchView) horizontalParentLayout.getChildAt(0);
                // Reverse move: full column width and free height for the photo, its image and its
                // border. originalWidth becomes the scroll view's width and originalHeight is
                // cleared for the layout listener to fill. As above, taking child 0 on each pass
                // keeps the order.
                childAt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                childAt.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                childAt.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                childAt.originalHeight = null;
                childAt.originalWidth = verticalScrollView.getWidth();
                childAt.getBorderView().isVerticalMode();
                horizontalParentLayout.removeViewAt(0);
                verticalParentLayout.addView(childAt);
                // After layout, records the measured height once and sizes the border to column
                // width by image height.
                childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (childAt != null) {
                            if (childAt.originalHeight == null && childAt.getImageView() != null) {
                                childAt.originalHeight = childAt.getImageView().getHeight();
                            }
                            if (childAt.getBorderView() != null) {
                                childAt.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(verticalScrollView.getWidth(), childAt.getImageView().getHeight()));
                            }
                            childAt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                childAt.invalidateView();
            }
            updateBorderPosition(verticalParentLayout);
        }
    }
    /**
     * Builds the bottom tool bar and the per-photo tool list. ImageSelectOperationAdapter receives
     * verticalParentLayout and the recycler view itself. The replacement pool keeps up to 30
     * recycled views of view type 0.
     */
    private void setupEditingTools() {
        editingToolsAdapter = new EditingToolsAdapter(this, ToolType.PIC_SEW, this);
        bottomToolBarRecyclerView.setAdapter(editingToolsAdapter);
        imageSelectOperationAdapter = new ImageSelectOperationAdapter(this, verticalParentLayout, selectedImageRecyclerView, ToolType.PIC_SEW, this);
        selectedImageRecyclerView.setAdapter(imageSelectOperationAdapter);
        selectedImageRecyclerView.setHasFixedSize(true);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 30);
        selectedImageRecyclerView.setRecycledViewPool(viewPool);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the tool bar keeps its space in the layout; it is
     * also made non-clickable while hidden.
     */
    private void setBottomToolBarVisible(boolean isVisible) {
        if (isVisible) {
            bottomToolBarRecyclerView.setVisibility(View.VISIBLE);
            bottomToolBarRecyclerView.setClickable(true);
        } else {
            bottomToolBarRecyclerView.setVisibility(View.INVISIBLE);
            bottomToolBarRecyclerView.setClickable(false);
        }
    }


    /**
     * Shows adsDialog for one second, then the interstitial. Saving waits for the ad's callback
     * and runs when the ad is dismissed or fails to show, so the file is written only once the ad
     * is gone. Does nothing when no ad is loaded, which is why the save button checks
     * interstitialAd first.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            adsDialog.show();
            // The ad is checked again inside the delayed runnable, since a callback may have
            // cleared it during the second that adsDialog is on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(adsDialog);
                    if (interstitialAd != null) {
                        interstitialAd.show(PicSewActivity.this);
                    }
                }
            }, 1000);

            // Set straight away, before the delayed show runs, so the callback is in place when
            // the ad appears.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // A shown interstitial cannot be shown again. The reference is dropped and, if
                    // consent still allows, the next one starts loading before the save begins.
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(PicSewActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }
                    saveEditedImage();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    saveEditedImage();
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

    /**
     * Queues the model write for the adjust slider's value on the single executor thread instead
     * of doing it inside the slider callback.
     */
    private void scheduleAdjustUpdate(int value) {
        executor.execute(() -> updateAdjustAndRefresh(value));
    }

    /**
     * Creates the shared GPUImage and the shared model with fresh glitch and adjust models, then
     * calls setAllDataNull on that model, as replaceHandlingBitmap does for a replaced photo.
     */
    private void setFilterData() {
        gpuImage = new GPUImage(this);
        operationalModel = new PicSewOperationalModel();
        operationalModel.setGlitchModel(new GlitchModel());
        operationalModel.setAdjustModel(new AdjustModel());
        operationalModel.setAllDataNull();
    }

    /**
     * Creates the border fragment and places the three panel fragments in their containers. This
     * must come before createStitchViews, whose layout listeners read borderFragment's seekbar and
     * color adapter.
     */
    private void setFragments() {
        borderFragment = BorderFragment.newInstance(true, 0);
        replaceFragment(borderFrameLayout.getId(), borderFragment);
        replaceFragment(filterAdjustFrameLayout.getId(), filterAdjustFragment);
        replaceFragment(glitchFrameLayout.getId(), glitchFragment);
    }

    /**
     * Appends a photo decoded at 0.6 scale: the bitmap goes to the end of bitmapList and addView
     * builds its view at that last index. Border positions in the active container are then
     * recomputed, so the previous last photo stops being last. The new view has no border yet and
     * is skipped there; its own layout listener adds the border. Finally the scroll view moves to
     * the end to show the photo.
     */
    private void addBitmapFromPath(String path) {
        if (path != null) {
            bitmapList.add(utils.loadScaledBitmapFromPath(path, 0.6f));
            addView(bitmapList.size() - 1);
            if (verticalParentLayout.getChildCount() == 0) {
                updateBorderPosition(horizontalParentLayout);
                if (ViewCompat.isAttachedToWindow(horizontalScrollView)) {
                    // Posted so the scroll runs after the new child has been laid out and its
                    // right edge is known.
                    horizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (horizontalScrollView.getChildCount() > 0) {
                                int lastChildIndex = horizontalScrollView.getChildCount() - 1;
                                View lastChild = horizontalScrollView.getChildAt(lastChildIndex);
                                if (lastChild != null && lastChild.isAttachedToWindow()) {
                                    horizontalScrollView.smoothScrollTo(lastChild.getRight(), 0);
                                }
                            }
                        }
                    });
                }

            } else {
                updateBorderPosition(verticalParentLayout);
                if (ViewCompat.isAttachedToWindow(verticalScrollView)) {
                    verticalScrollView.post(this::scrollVerticalToBottom);
                }
            }
        }
    }

    /**
     * Builds the start-up column: each bitmap becomes a StitchView in verticalParentLayout, with
     * an id equal to its index. Borders are added in one-shot layout listeners because they need
     * the measured image height. Border width and color come from borderFragment's current seekbar
     * progress and color selection.
     */
    private void createStitchViews(List bitmaps) {
        verticalParentLayout.removeAllViews();
        for (int i = 0; i < bitmaps.size(); i++) {
            StitchView stitchView = new StitchView(this, verticalParentLayout, horizontalParentLayout, verticalScrollView, horizontalScrollView, (Bitmap) bitmaps.get(i));
            RelativeLayout.LayoutParams stitchViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            stitchView.getImageView().setImageBitmap((Bitmap) bitmaps.get(i));
            stitchView.getImageView().setAdjustViewBounds(true);
            stitchView.setId(i);
            stitchView.setClickable(true);
            stitchView.setLayoutParams(stitchViewParams);
            stitchView.setImageStateListener(this);
            verticalParentLayout.addView(stitchView);

            // Copied into an effectively final local so the anonymous listener can capture it.
            int finalIndex = i;
            stitchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The position comes from the index and the count. With three bitmaps, index 0
                    // is IS_FIRST, 1 is IS_OTHER and 2 is IS_LAST; with a single bitmap it is
                    // IS_ONE_IMG.
                    if (bitmaps.size() == 1) {
                        stitchView.addVerticalBorderView(stitchView.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_ONE_IMG);
                    } else if (finalIndex == 0) {
                        stitchView.addVerticalBorderView(stitchView.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_FIRST);
                    } else if (finalIndex == bitmaps.size() - 1) {
                        stitchView.addVerticalBorderView(stitchView.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_LAST);
                    } else {
                        stitchView.addVerticalBorderView(stitchView.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_OTHER);
                    }
                    stitchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Applies the border stroke value and color index to the BorderView of every photo in the
     * active container, and redraws each one.
     */
    private void applyBorderStyle(int stock, int currentSelectItem2) {
        int count = 0;
        if (verticalParentLayout.getChildCount() == 0) {
            while (count < horizontalParentLayout.getChildCount()) {
                StitchView stitchView = (StitchView) horizontalParentLayout.getChildAt(count);
                stitchView.getBorderView().isChangeBorderStock(stock);
                stitchView.getBorderView().isChangeStockColor(currentSelectItem2);
                stitchView.getBorderView().invalidate();
                ++count;
            }
        } else {
            while (count < verticalParentLayout.getChildCount()) {
                StitchView stitchView = (StitchView) verticalParentLayout.getChildAt(count);
                stitchView.getBorderView().isChangeBorderStock(stock);
                stitchView.getBorderView().isChangeStockColor(currentSelectItem2);
                stitchView.getBorderView().invalidate();
                ++count;
            }
        }
    }

    /**
     * Wires the background, back, save and full-view buttons. Tapping the background clicks the
     * selected photo, if there is one.
     */
    private void bindClickListeners() {
        mainParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.performClick();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        saveTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes through the interstitial when one is loaded, and the ad's callback
                // then starts the save.
                if (interstitialAd != null) {
                    showInterstitialAd();
                } else {
                    saveEditedImage();
                }
            }
        });
        fullViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles a full-screen snapshot. Turning it on clicks the selected photo first,
                // then draws the active container and all its children into a bitmap with
                // utils.creatViewToBitmap. Turning it off hides the view and releases its bitmap
                // reference.
                if (isFullViewOn) {
                    fullViewButton.setImageDrawable(ContextCompat.getDrawable(PicSewActivity.this, R.drawable.ic_view_out));
                    fullImageView.setVisibility(View.GONE);
                    fullImageView.setImageBitmap(null);
                } else {
                    fullViewButton.setImageDrawable(ContextCompat.getDrawable(PicSewActivity.this, R.drawable.ic_view_in));
                    fullImageView.setVisibility(View.VISIBLE);
                    if (StitchView.handlingStitchView != null) {
                        StitchView.handlingStitchView.performClick();
                    }
                    if (verticalParentLayout.getChildCount() == 0) {
                        fullImageView.setImageBitmap(utils.creatViewToBitmap(horizontalParentLayout));
                    } else {
                        fullImageView.setImageBitmap(utils.creatViewToBitmap(verticalParentLayout));
                    }
                }
                isFullViewOn = !isFullViewOn;
            }
        });
    }

    /**
     * Opens the discard dialog. Discarding starts MainActivity, then finishes this activity and
     * the activities below it in the task that share its affinity.
     */
    private void showExitDialog() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                Intent startMain = new Intent(PicSewActivity.this, MainActivity.class);
                PicSewActivity.this.startActivity(startMain);
                PicSewActivity.this.finishAffinity();
            }
        });
    }

    /**
     * Tools for the selected photo. FILTER, ADJUST and GLITCH hide the photo tool bar and open
     * their panel. CROP, the flips and ROTATE act on handlingStitchView.
     */
    @Override
    public void OnSelectionItemClick(int position, ToolType toolType) {
        switch (toolType) {
            case FILTER:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                setBottomToolBarVisible(false);
                visibleFilter();
                break;
            case ADJUST:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                setBottomToolBarVisible(false);
                visibleAdjust();
                break;
            case GLITCH:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                setBottomToolBarVisible(false);
                visibleGlitch();
                break;
            case CROP:
                // Crop opens on the photo's original bitmap, and the result returns through
                // finishCrop.
                if (StitchView.handlingStitchView != null) {
                    CropDialogFragment.show(this, this, StitchView.handlingStitchView.getOriginalBitmap());
                }
                break;
            case ROTATE:
                // The next angle follows the image view's current rotation property: 0 gives 90,
                // 90 gives 180, 180 gives -90, and any other value gives 0.
                if (StitchView.handlingStitchView.getImageView().getRotation() == 0.0f) {
                    rotateImageArea(90);
                } else if (StitchView.handlingStitchView.getImageView().getRotation() == 90.0f) {
                    rotateImageArea(180);
                } else if (StitchView.handlingStitchView.getImageView().getRotation() == 180.0f) {
                    rotateImageArea(-90);
                } else {
                    rotateImageArea(0);
                }
                break;
            case V_FLIP:
                if (StitchView.handlingStitchView != null) {
                    // Both the stored originalBitmap and the image on screen are flipped, so the
                    // two stay in step.
                    StitchView.handlingStitchView.originalBitmap = utils.flipBitmapVertical(StitchView.handlingStitchView.originalBitmap);
                    StitchView.handlingStitchView.getImageView().setImageBitmap(utils.flipBitmapVertical(StitchView.handlingStitchView.getBitmap()));
                    break;
                }
                break;
            case H_FLIP:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.originalBitmap = utils.flipBitmapHorizontal(StitchView.handlingStitchView.originalBitmap);
                    StitchView.handlingStitchView.getImageView().setImageBitmap(utils.flipBitmapHorizontal(StitchView.handlingStitchView.getBitmap()));
                    break;
                }
                break;
            case REPLACE:
                // The new picture arrives later in imagePickerLauncher's callback, which then
                // replaces the selected photo.
                openImageChooser(SELECT_REPLACE);
                break;
            case DELETE:
                // The index is read before removeView, because the view has no index once removed.
                // bitmapList loses the same entry so the two stay aligned, then border positions
                // are recomputed. Afterwards the selection is cleared and the main tool bar
                // returns.
                if (verticalParentLayout.getChildCount() == 0) {
                    bitmapList.remove(horizontalParentLayout.indexOfChild(StitchView.handlingStitchView));
                    horizontalParentLayout.removeView(StitchView.handlingStitchView);
                    updateBorderPosition(horizontalParentLayout);
                } else {
                    bitmapList.remove(verticalParentLayout.indexOfChild(StitchView.handlingStitchView));
                    verticalParentLayout.removeView(StitchView.handlingStitchView);
                    updateBorderPosition(verticalParentLayout);
                }
                StitchView.handlingStitchView = null;
                setBottomToolBarVisible(true);
                imageOperationLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the StitchView for bitmapList[element] and appends it to the active container. In the
     * row it gets the scroll view's height, free width and a FIT_XY image; in the column it takes
     * full width and wraps its height. A layout listener then adds the border from measured sizes,
     * with a position from element and the photo count, and sets the border's orientation mode.
     */
    public void addView(int element) {

        StitchView stitchView1 = new StitchView(this, verticalParentLayout, horizontalParentLayout, verticalScrollView, horizontalScrollView, (Bitmap) bitmapList.get(element));
        if (verticalParentLayout.getChildCount() == 0) {
            stitchView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, horizontalScrollView.getHeight()));
            stitchView1.getImageView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, horizontalScrollView.getHeight()));
            stitchView1.getImageView().setImageBitmap((Bitmap) bitmapList.get(element));
            stitchView1.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            stitchView1.getImageView().setAdjustViewBounds(true);
            stitchView1.setId(element);
            stitchView1.setClickable(true);
            stitchView1.setImageStateListener(this);
            horizontalParentLayout.addView(stitchView1);
            // A separate one-shot listener reapplies FIT_XY to the image after the first layout in
            // the row.
            stitchView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (stitchView1 != null) {
                        if (stitchView1.getImageView() != null)
                            stitchView1.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);

                        stitchView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            stitchView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            stitchView1.getImageView().setImageBitmap((Bitmap) bitmapList.get(element));
            stitchView1.getImageView().setAdjustViewBounds(true);
            stitchView1.setId(element);
            stitchView1.setClickable(true);
            stitchView1.setImageStateListener(this);
            verticalParentLayout.addView(stitchView1);
        }
        stitchView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (verticalParentLayout.getChildCount() == 0) {
                    // The count is bitmapList.size(). A single photo is IS_ONE_IMG, index 0 is
                    // IS_FIRST, the last index is IS_LAST, and anything else is IS_OTHER.
                    // addBitmapFromPath always passes the last index, so a second photo becomes
                    // IS_LAST.
                    if (bitmapList.size() == 1) {
                        stitchView1.addHorizontalBorderView(stitchView1.getImageView().getWidth(), horizontalScrollView.getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_ONE_IMG);
                    } else if (element == 0) {
                        stitchView1.addHorizontalBorderView(stitchView1.getImageView().getWidth(), horizontalScrollView.getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_FIRST);
                    } else if (element == bitmapList.size() - 1) {
                        stitchView1.addHorizontalBorderView(stitchView1.getImageView().getWidth(), horizontalScrollView.getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_LAST);
                    } else {
                        stitchView1.addHorizontalBorderView(stitchView1.getImageView().getWidth(), horizontalScrollView.getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_OTHER);
                    }
                    stitchView1.getBorderView().isHorizontalMode();
                } else {
                    if (bitmapList.size() == 1) {
                        stitchView1.addVerticalBorderView(stitchView1.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_ONE_IMG);
                    } else if (element == 0) {
                        stitchView1.addVerticalBorderView(stitchView1.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_FIRST);
                    } else if (element == bitmapList.size() - 1) {
                        stitchView1.addVerticalBorderView(stitchView1.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_LAST);
                    } else {
                        stitchView1.addVerticalBorderView(stitchView1.getImageView().getHeight(), borderFragment.seekbarBorder.getProgress(), borderFragment.colorAdapter.currentSelectItem, BorderView.Position.IS_OTHER);
                    }
                    stitchView1.getBorderView().isVerticalMode();
                }
                stitchView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Receives the result of CropDialogFragment. With a selected photo and a non-null crop, the
     * crop is set as the photo's original bitmap, then rendered with the photo's current filter,
     * adjust and glitch settings. replaceHandlingBitmap stores that rendered bitmap in bitmapList,
     * on the view and as originalBitmap; "CropReplace" means no file is read, and false keeps the
     * edit settings.
     */
    @Override
    public void finishCrop(Bitmap croppedBitmap) {
        if (StitchView.handlingStitchView != null) {
            if (croppedBitmap != null) {
                StitchView.handlingStitchView.setOriginalBitmap(croppedBitmap);
                replaceHandlingBitmap("CropReplace", utils.apply_Filter_Adjust_Glitch(this, StitchView.handlingStitchView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null), false);
            }
        }
    }

    /**
     * Loads one interstitial at a time and keeps it until it is shown. Both callbacks clear the
     * loading flag; a failure leaves interstitialAd null, so a later call can try again.
     */
    public void loadInterstitialAd() {
        if (isInterstitialLoading || interstitialAd != null) return;
        isInterstitialLoading = true;
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                isInterstitialLoading = false;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                isInterstitialLoading = false;
            }
        });
    }

    /**
     * Tab 0 of the filter/adjust panel is the filter list; any other tab shows the adjust list.
     */
    @Override
    public void onAdjustFilterTabSelect(int position) {
        if (position == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    /**
     * Resets the current adjust setting to 0. The slider is set, a model write of 0 is queued, and
     * a render is queued behind it on the same single thread, so LoadBitmapWithAdjust starts only
     * after 0 has been written. The render is posted back to the main handler because an AsyncTask
     * has to be started from the UI thread.
     */
    @Override
    public void onAdjustResetClicked() {
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        scheduleAdjustUpdate(0);
        executor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(PicSewActivity.this).execute()));
    }

    /**
     * Each slider step only writes the model; nothing is rendered until the drag ends.
     */
    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int progress) {
        scheduleAdjustUpdate(progress);
    }

    /**
     * When a drag ends, one render is queued behind all pending model writes and then started on
     * the UI thread.
     */
    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int progress) {
        executor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(PicSewActivity.this).execute()));
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int progress) {

    }

    /**
     * Sets the slider range and value for the chosen setting. In updateAdjustModel's numbering, 5
     * shadow, 7 vignette, 8 sharpening, 9 grain, 10 fish eye, 11 separation and 12 glow run from 0
     * to 100; the others run from -50 to 50. Indices 2 (hue) and 6 (temperature) get a gradient
     * background. The slider then shows the stored value at adjustAdapter.selected.
     */
    @Override
    public void onAdjustSelect(int position) {
        if (position == 5 || position == 7 || position == 8 || position == 9 || position == 10 || position == 11 || position == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }

        if (position == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (position == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }
        // The stored value comes from the selected photo's model, or from the shared model when
        // nothing is selected.
        if (StitchView.handlingStitchView != null) {
            filterAdjustFragment.adjustSeekbar.setProgress((int) (StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected)));
        } else {
            filterAdjustFragment.adjustSeekbar.setProgress((int) (operationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected)));
        }
    }

    /**
     * Closes the top-most open element. The checks run in this order: border panel, per-photo tool
     * bar, filter/adjust panel, glitch panel, then the full-view snapshot. Only when none of them
     * is open does it ask whether to exit.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onBackPressed() {
        if (borderFrameLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(borderFrameLayout);
        } else if (imageOperationLayout.getVisibility() == View.VISIBLE) {
            // A photo must be selected whenever imageOperationLayout is visible: onImageSelectTrue
            // shows it, and onImageSelectFalse and DELETE hide it. Leaving clicks that photo and
            // reverts any photo left on a premium filter or a premium glitch.
            StitchView.handlingStitchView.performClick();
            setBottomToolBarVisible(true);
            imageOperationLayout.setVisibility(View.GONE);
            new LoadResetFilterBitmap().execute();
            new LoadResetGlitchBitmap().execute();
        } else if (imageOperationLayout.getVisibility() == View.GONE && filterAdjustFrameLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            if (StitchView.handlingStitchView != null) {
                StitchView.handlingStitchView.performClick();
            } else {
                setBottomToolBarVisible(true);
            }
            utils.hideLayoutWithAnimation(filterAdjustFrameLayout);
            // Closing the filter/adjust panel reverts only premium filters; the glitch branch
            // below reverts only premium glitches.
            new LoadResetFilterBitmap().execute();
        } else if (imageOperationLayout.getVisibility() == View.GONE && glitchFrameLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            if (StitchView.handlingStitchView != null) {
                StitchView.handlingStitchView.performClick();
            } else {
                setBottomToolBarVisible(true);
            }
            utils.hideLayoutWithAnimation(glitchFrameLayout);
            new LoadResetGlitchBitmap().execute();
        } else if (fullImageView.getVisibility() == View.VISIBLE) {
            // Hides the snapshot and resets the button icon, and shows the save bar again.
            slideDownSaveView();
            fullImageView.setVisibility(View.GONE);
            fullViewButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_view_out));
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onBorderBackArrowClicked() {
        onBackPressed();
    }

    /**
     * A color index of 0 hides the width slider and sets it back to 20; any other color shows it.
     * In both cases the stroke and color are then applied to every border.
     */
    @Override
    public void onBorderSeekBarMove(boolean fromUser, int stock, int color) {
        borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
        if (color == 0) {
            borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            borderFragment.seekbarBorder.setProgress(20);
        } else {
            borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
            applyBorderStyle(stock, color);
        }
        applyBorderStyle(stock, color);
    }

    /**
     * The order of steps matters. The loading dialog is created before bindViews shows it. Bitmaps
     * are decoded at 0.5 scale from the KEY_DATA_RESULT paths before the views exist. The
     * fragments exist before createStitchViews reads borderFragment. The processing dialog exists
     * before the user can start any render, and the loading dialog is hidden last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_sew);
        utils.bindTool(this, getResources().getString(R.string.strPicSew));
        loadingDialog = utils.waitdialog(this, false);
        shareSource = getIntent().getStringExtra("share");
        this.pathList = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        this.bitmapList = utils.getBitmapListFromPathList(this.pathList, 0.5f);
        loadBannerAds();
        bindViews();
        setFragments();
        createStitchViews(this.bitmapList);
        setFilterData();
        setupEditingTools();
        bindClickListeners();
        processingDialog = utils.waitdialog(this, false);
        showLoading(false);
    }

    /**
     * handlingStitchView is static, so it is cleared here to stop the selection outliving this
     * activity; the bitmap and path lists are emptied too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.bitmapList.clear();
        this.pathList.clear();
        StitchView.handlingStitchView = null;
    }

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    /**
     * Filter selection, filter reset and the end of a drag each start one LoadBitmapWithFilter
     * with the given position and strength. Moves during a drag render nothing.
     */
    @Override
    public void onFilterResetClicked(int filterPosition, int progress) {
        new LoadBitmapWithFilter(this, filterPosition, progress).execute();
    }

    @Override
    public void onFilterSeekBarMove(boolean fromUser, int progress) {

    }

    @Override
    public void onFilterSeekBarMoveEnd(int position, boolean fromUser, int progress) {
        new LoadBitmapWithFilter(this, position, progress).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean fromUser, int position) {

    }

    @Override
    public void onFilterSelect(int position, int progress) {
        new LoadBitmapWithFilter(this, position, progress).execute();
    }

    @Override
    public void onGlitchClose() {
        onBackPressed();
    }

    @Override
    public void onGlitchSeekBarMove(boolean fromUser, int progress) {

    }

    /**
     * Renders with the dragged value and the glitch adapter's current item.
     */
    @Override
    public void onGlitchSeekBarMoveEnd(boolean fromUser, int progress) {
        new LoadBitmapWithGlitch(this, progress, glitchFragment.glitchAdapter.currentSelectItem).execute();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean fromUser, int progress) {

    }

    /**
     * Sets the slider for the chosen glitch before rendering, because the render reads its
     * progress. 0 hides the slider; 1 to 3 get -50 to 50 starting at -20; 4 and above get 0 to 100
     * starting at 20. Choosing 2 renders with -20 and choosing 5 with 20. For 0, the task itself
     * forces -20.
     */
    @Override
    public void onGlitchSelect(int glitchPosition) {
        if (glitchPosition == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (glitchPosition < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
                glitchFragment.glitchSeekbar1.setProgress((-20));
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
                glitchFragment.glitchSeekbar1.setProgress(20);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        new LoadBitmapWithGlitch(this, glitchFragment.glitchSeekbar1.getProgress(), glitchPosition).execute();
    }

    /**
     * Called when the selection is dropped. It closes an open filter/adjust or glitch panel and
     * reverts that panel's premium results. It then clears handlingStitchView and brings back the
     * main tool bar and the save bar.
     */
    @Override
    public void onImageSelectFalse() {
        if (filterAdjustFrameLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(filterAdjustFrameLayout);
            new LoadResetFilterBitmap().execute();
        }
        if (glitchFrameLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(glitchFrameLayout);
            new LoadResetGlitchBitmap().execute();
        }
        StitchView.handlingStitchView = null;
        setBottomToolBarVisible(true);
        imageOperationLayout.setVisibility(View.GONE);
        slideDownSaveView();
    }

    /**
     * Called once a photo has become handlingStitchView, which must already be set. It loads that
     * photo's filter, adjust and glitch values into the panels, with glitch slider ranges as in
     * onGlitchSelect. The per-photo tool bar shows only when no panel is open; rlPremium views
     * follow the photo's premium flags; the main tool bar is hidden.
     */
    @Override
    public void onImageSelectTrue() {
        if (borderFrameLayout.getVisibility() == View.VISIBLE) {
            borderFrameLayout.setVisibility(View.GONE);
        }
        if (StitchView.handlingStitchView.picSewOperationalModel.getFilterPosition() == 0) {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
        } else {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
        }
        filterAdjustFragment.filterSeekbar.setProgress(StitchView.handlingStitchView.picSewOperationalModel.getFilterProgress());
        if (filterAdjustFragment != null) {
            if (filterAdjustFragment.filterSubCategoryAdapter != null) {
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(
                        StitchView.handlingStitchView.picSewOperationalModel.getFilterPosition());
            }
        }
        filterAdjustFragment.adjustAdapter.changeValueList(StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().getAdjustDataList());
        filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());
        if (StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (glitchFragment.glitchAdapter != null) {
            glitchFragment.glitchAdapter.changeSelection(StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().getGlitchPosition());
        }
        glitchFragment.glitchSeekbar1.setProgress(StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().getGlitchProgress());
        // The per-photo tool list is refreshed against whichever container is active.
        if (verticalParentLayout.getChildCount() == 0) {
            imageSelectOperationAdapter.changeSelection(horizontalParentLayout, 0);
        } else {
            imageSelectOperationAdapter.changeSelection(verticalParentLayout, 0);
        }
        if (filterAdjustFrameLayout.getVisibility() == View.GONE && glitchFrameLayout.getVisibility() == View.GONE) {
            imageOperationLayout.setVisibility(View.VISIBLE);
        }
        if (StitchView.handlingStitchView.picSewOperationalModel.isPremium()) {
            filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            filterAdjustFragment.rlPremium.setVisibility(View.GONE);
        }
        if (StitchView.handlingStitchView.picSewOperationalModel.isPremiumGlitch()) {
            glitchFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            glitchFragment.rlPremium.setVisibility(View.GONE);
        }
        setBottomToolBarVisible(false);
    }

    /**
     * Handles the main tool bar, which onImageSelectTrue hides while a photo is selected. Each tap
     * may refresh the banner. FILTER, ADJUST and GLITCH open a panel that edits every photo
     * through the shared model. ROTATE switches between column and row, BORDER opens the border
     * panel synced to its color selection, and ADD opens the picker in add mode.
     */
    @Override
    public void onToolSelected(int position, ToolType toolType) {
        refreshBanner();
        switch (toolType) {
            case FILTER:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleFilter();
                break;
            case ADJUST:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleAdjust();
                break;
            case GLITCH:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleGlitch();
                break;
            case ROTATE:
                toggleLayoutOrientation();
                break;
            case BORDER:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(borderFrameLayout);
                borderFragment.colorAdapter.setSelection(borderFragment.colorAdapter.currentSelectItem);
                if (borderFragment.colorAdapter.currentSelectItem == 0) {
                    borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
                } else {
                    borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
                }
                break;
            case ADD:
                openImageChooser(SELECT_ADD);
                break;
        }
    }

    /**
     * Reloads the current banner view at most once every 10 seconds, and only when online,
     * unsubscribed and with the remote refresh switch on. Example: after a load finished at time
     * t, a tool tap at t+4 s logs a skip and one at t+12 s reloads with the saved request. Nothing
     * happens before loadBannerAd has built a view and a request.
     */
    public void refreshBanner() {
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this) && MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
            long now = System.currentTimeMillis();
            if (now - lastAdLoadTimeMillis >= 10000) {
                if (bannerAdView != null && bannerAdRequest != null) {
                    bannerAdView.loadAd(bannerAdRequest);
                    Log.d("BannerAd", "Refresh Ad");
                }
            } else {
                Log.d("BannerAd", "Refresh skip");
            }
        }
    }

    /**
     * Rotates both originalBitmap and the displayed, already edited bitmap, so a later re-render
     * from the original keeps the rotation. The layout listener then records the new measured size
     * and fits the border to it once.
     */
    public void rotateImageArea(int rotationDegree) {
        StitchView stitchView = StitchView.handlingStitchView;

        if (stitchView != null) {
            if (stitchView.getImageView() != null) {
                if (verticalParentLayout.getChildCount() == 0) {
                    stitchView.resetImage(false, false);
                } else {
                    stitchView.resetImage(false, true);
                }
                stitchView.originalBitmap = utils.rotateBitmap(stitchView.originalBitmap, (float) rotationDegree);
                Bitmap rotatedBitmap = utils.rotateBitmap(stitchView.getBitmap(), (float) rotationDegree);
                stitchView.getImageView().setImageBitmap(rotatedBitmap);
                stitchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (verticalParentLayout.getChildCount() == 0) {
                            if (stitchView.originalWidth == null) {
                                stitchView.originalWidth = stitchView.getImageView().getWidth();
                            }
                            if (stitchView != null) {
                                if (stitchView.getBorderView() != null) {
                                    stitchView.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(stitchView.getImageView().getWidth(), horizontalScrollView.getHeight()));
                                }
                            }
                        } else {
                            if (stitchView.originalHeight == null) {
                                stitchView.originalHeight = stitchView.getImageView().getHeight();
                            }
                            if (stitchView != null) {
                                if (stitchView.getBorderView() != null) {
                                    stitchView.getBorderView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stitchView.getImageView().getHeight()));
                                }
                            }
                        }
                        stitchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Showing or hiding twice has no further effect. While the dialog shows, FLAG_NOT_TOUCHABLE
     * stops the window from taking touches. Calls are ignored while the activity is finishing or
     * before the dialog exists.
     */
    public void showLoading(boolean show) {
        if (loadingDialog != null && !isFinishing()) {
            if (show) {
                if (!loadingDialog.isShowing()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadingDialog.show();
                }
            } else if (loadingDialog.isShowing()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only makes the save tool bar visible again; no animation is involved.
     */
    public void slideDownSaveView() {
        saveToolBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the save tool bar, which the code does while a panel is open.
     */
    public void slideUpSaveView() {
        saveToolBarLayout.setVisibility(View.GONE);
    }

    /**
     * Writes value into the adjust setting picked by adjustAdapter.selected. With a selected
     * photo, only its model changes. Otherwise every StitchView in the active container and the
     * shared model get the same value, so per-photo renders and the panel agree. Indices 0 to 11
     * are brightness, contrast, hue, saturation, exposure, shadow, temperature, vignette,
     * sharpening, grain, fish eye and separation; any other index is glow.
     */
    public void updateAdjustModel(int value) {
        // The column container is used unless it is empty, in which case the row is used.
        LinearLayout currentParent = verticalParentLayout;
        if (currentParent.getChildCount() == 0) {
            currentParent = horizontalParentLayout;
        }
        switch (filterAdjustFragment.adjustAdapter.selected) {
            case 0:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setBrightnessValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getBrightnessStitchView(finalCurrentParent, i)).forEach(stitchView -> setBrightnessOnView(value, stitchView));
                    operationalModel.getAdjustModel().setBrightnessValue(value);
                }
                break;
            case 1:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setContrastValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getContrastStitchView(finalCurrentParent, i)).forEach(stitchView -> setContrastOnView(value, stitchView));
                    operationalModel.getAdjustModel().setContrastValue(value);
                }
                break;
            case 2:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setHueValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getHueStitchView(finalCurrentParent, i)).forEach(stitchView -> setHueOnView(value, stitchView));
                    operationalModel.getAdjustModel().setHueValue(value);
                }
                break;
            case 3:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setSaturationValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getSaturationStitchView(finalCurrentParent, i)).forEach(stitchView -> setSaturationOnView(value, stitchView));
                    operationalModel.getAdjustModel().setSaturationValue(value);
                }
                break;
            case 4:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setExposureValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getExposureStitchView(finalCurrentParent, i)).forEach(stitchView -> setExposureOnView(value, stitchView));
                    operationalModel.getAdjustModel().setExposureValue(value);
                }
                break;
            case 5:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setShadowValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getShadowStitchView(finalCurrentParent, i)).forEach(stitchView -> setShadowOnView(value, stitchView));
                    operationalModel.getAdjustModel().setShadowValue(value);
                }
                break;
            case 6:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setTemperatureValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getTemperatureStitchView(finalCurrentParent, i)).forEach(stitchView -> setTemperatureOnView(value, stitchView));
                    operationalModel.getAdjustModel().setTemperatureValue(value);
                }
                break;
            case 7:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setVignetteValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getVignetteStitchView(finalCurrentParent, i)).forEach(stitchView -> setVignetteOnView(value, stitchView));
                    operationalModel.getAdjustModel().setVignetteValue(value);
                }
                break;
            case 8:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setSharpeningValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getSharpeningStitchView(finalCurrentParent, i)).forEach(stitchView -> setSharpeningOnView(value, stitchView));
                    operationalModel.getAdjustModel().setSharpeningValue(value);
                }
                break;
            case 9:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setGrainValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getGrainStitchView(finalCurrentParent, i)).forEach(stitchView -> setGrainOnView(value, stitchView));
                    operationalModel.getAdjustModel().setGrainValue(value);
                }
                break;
            case 10:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setFishEyeValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getFishEyeStitchView(finalCurrentParent, i)).forEach(stitchView -> setFishEyeOnView(value, stitchView));
                    operationalModel.getAdjustModel().setFishEyeValue(value);
                }
                break;
            case 11:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setSeparationValue(value);
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getSeparationStitchView(finalCurrentParent, i)).forEach(stitchView -> setSeparationOnView(value, stitchView));
                    operationalModel.getAdjustModel().setSeparationValue(value);
                }
                break;
            default:
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
                    break;
                } else {
                    LinearLayout finalCurrentParent = currentParent;
                    IntStream.range(0, currentParent.getChildCount()).mapToObj(i -> getGlowStitchView(finalCurrentParent, i)).forEach(stitchView -> setGlowOnView(value, stitchView));
                    operationalModel.getAdjustModel().setFilter_Glow_Value(value);
                    break;
                }
        }
    }

    /**
     * Recomputes each border's position from its child index and the bitmapList size, then redraws
     * it. With three photos, 0 is IS_FIRST, 1 is IS_OTHER and 2 is IS_LAST; with one photo,
     * IS_ONE_IMG. Children whose border is still null, such as a photo added before its first
     * layout, are skipped.
     */
    public void updateBorderPosition(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            BorderView borderView = ((StitchView) linearLayout.getChildAt(i)).getBorderView();
            if (borderView != null) {
                if (bitmapList.size() != 1) {
                    if (i == 0) {
                        borderView.updatePosition(BorderView.Position.IS_FIRST);
                    } else if (i == bitmapList.size() - 1) {
                        borderView.updatePosition(BorderView.Position.IS_LAST);
                    } else {
                        borderView.updatePosition(BorderView.Position.IS_OTHER);
                    }
                } else {
                    borderView.updatePosition(BorderView.Position.IS_ONE_IMG);
                }
                borderView.invalidate();
            }
        }
    }

    /**
     * Opens the adjust list filled from the selected photo's model, or from the shared model when
     * none is selected, with rlPremium shown according to that model's premium flag.
     */
    public void visibleAdjust() {
        if (StitchView.handlingStitchView == null) {
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().getAdjustDataList());
            if (StitchView.handlingStitchView.picSewOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleAdjust();
        utils.showLayoutWithAnimation(filterAdjustFrameLayout);
    }

    /**
     * Opens the filter list from the same model choice. The slider is hidden when the stored
     * filter position is 0; the slider value and list selection come from the model, and rlPremium
     * follows its premium flag.
     */
    public void visibleFilter() {
        utils.showLayoutWithAnimation(filterAdjustFrameLayout);
        if (StitchView.handlingStitchView == null) {
            if (operationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            if (StitchView.handlingStitchView.picSewOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(StitchView.handlingStitchView.picSewOperationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(StitchView.handlingStitchView.picSewOperationalModel.getFilterPosition());
            if (StitchView.handlingStitchView.picSewOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleFilter();
    }

    public void visibleGlitch() {
        // This local shadows the field: it holds the selected photo's model when there is one,
        // otherwise the shared model.
        PicSewOperationalModel operationalModel = this.operationalModel;
        if (StitchView.handlingStitchView != null) {
            operationalModel = StitchView.handlingStitchView.picSewOperationalModel;
        }

        if (operationalModel.getGlitchModel().getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            // Same slider ranges as onGlitchSelect: positions below 4 run from -50 to 50, the rest
            // from 0 to 100.
            if (operationalModel.getGlitchModel().getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (glitchFragment.glitchAdapter != null) {
            glitchFragment.glitchAdapter.changeSelection(operationalModel.getGlitchModel().getGlitchPosition());
        }
        glitchFragment.glitchSeekbar1.setProgress(operationalModel.getGlitchModel().getGlitchProgress());
        utils.showLayoutWithAnimation(glitchFrameLayout);
        if (operationalModel.isPremiumGlitch()) {
            glitchFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            glitchFragment.rlPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Re-renders after adjust changes. The target container is fixed at construction, on the UI
     * thread. The background step renders only the selected photo, or every child in order, and
     * onPostExecute puts bitmap i on child i and refreshes the adjust list. The settings were
     * already written by updateAdjustModel, so onPreExecute only shows the dialog.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        LinearLayout stitchContainer;

        public LoadBitmapWithAdjust(Context context) {
            this.context = context;
            if (verticalParentLayout.getChildCount() == 0) {
                stitchContainer = horizontalParentLayout;
            } else {
                stitchContainer = verticalParentLayout;
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... nums) {
            try {
                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (StitchView.handlingStitchView != null) {
                    StitchView stitchView1 = StitchView.handlingStitchView;
                    bitmapList.add(utils.apply_Filter_Adjust_Glitch(context, stitchView1, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                        StitchView stitchView1 = (StitchView) stitchContainer.getChildAt(i);
                        bitmapList.add(utils.apply_Filter_Adjust_Glitch(context, stitchView1,
                                gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmapList;
            } catch (Exception e) {
                // A failure returns an empty list. onPostExecute then changes no image, but it
                // still refreshes the list and dismisses the dialog.
                e.printStackTrace();
                return new ArrayList<Bitmap>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            if (bitmapList.size() != 0) {
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.getImageView().setImageBitmap(bitmapList.get(0));
                } else {
                    for (int i = 0; i < bitmapList.size(); i++) {
                        StitchView stitchView1 = (StitchView) stitchContainer.getChildAt(i);
                        stitchView1.getImageView().setImageBitmap(bitmapList.get(i));
                    }
                }
                stitchContainer.invalidate();
            }
            if (StitchView.handlingStitchView != null) {
                filterAdjustFragment.adjustAdapter.changeValueList(StitchView.handlingStitchView.picSewOperationalModel.getAdjustModel().getAdjustDataList());

            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
            }
            processingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            processingDialog.show();
        }
    }

    /**
     * Applies a filter choice. Unlike the adjust task, it writes the settings in onPreExecute on
     * the UI thread, before the background render reads them. They go to the selected photo's
     * model, or to every photo and the shared model.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Integer filterPosition;
        Integer filterProgress;
        Context context;
        LinearLayout stitchContainer;


        public LoadBitmapWithFilter(Context context, Integer filterPosition, Integer filterProgress) {
            this.filterPosition = filterPosition;
            this.filterProgress = filterProgress;
            this.context = context;
            if (verticalParentLayout.getChildCount() == 0) {
                stitchContainer = horizontalParentLayout;
            } else {
                stitchContainer = verticalParentLayout;
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... nums) {
            try {
                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (StitchView.handlingStitchView != null) {
                    StitchView stitchView1 = StitchView.handlingStitchView;
                    bitmapList.add(utils.apply_Filter_Adjust_Glitch(context, stitchView1,
                            gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                        StitchView stitchView1 = (StitchView) stitchContainer.getChildAt(i);
                        bitmapList.add(utils.apply_Filter_Adjust_Glitch(context, stitchView1,
                                gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmapList;
            } catch (Exception e) {
                // Any error yields an empty list, so no image changes.
                return new ArrayList<Bitmap>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            if (bitmapList.size() != 0) {
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.getImageView().setImageBitmap(bitmapList.get(0));
                } else {
                    for (int i = 0; i < bitmapList.size(); i++) {
                        StitchView stitchView1 = (StitchView) stitchContainer.getChildAt(i);
                        stitchView1.getImageView().setImageBitmap(bitmapList.get(i));
                    }
                }
                stitchContainer.invalidate();
            }
            processingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            processingDialog.show();
            if (StitchView.handlingStitchView != null) {
                StitchView.handlingStitchView.picSewOperationalModel.setFilterPosition(filterPosition);
                StitchView.handlingStitchView.picSewOperationalModel.setFilterProgress(filterProgress);
                // A position listed in premiumFilterPositions marks the model premium;
                // LoadResetFilterBitmap later reverts models that carry that flag.
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    StitchView.handlingStitchView.picSewOperationalModel.setPremium(true);
                } else {
                    StitchView.handlingStitchView.picSewOperationalModel.setPremium(false);
                }
            } else {
                for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                    StitchView stitchView1 = (StitchView) stitchContainer.getChildAt(i);
                    stitchView1.picSewOperationalModel.setFilterPosition(filterPosition);
                    stitchView1.picSewOperationalModel.setFilterProgress(filterProgress);
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                        stitchView1.picSewOperationalModel.setPremium(true);
                    } else {
                        stitchView1.picSewOperationalModel.setPremium(false);
                    }
                }
                operationalModel.setFilterPosition(filterPosition);
                operationalModel.setFilterProgress(filterProgress);
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    operationalModel.setPremium(true);
                } else {
                    operationalModel.setPremium(false);
                }
            }
        }
    }

    /**
     * Applies a glitch choice in the same way as the filter task: settings first on the UI thread,
     * rendering in the background, then images set by index.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        Context context;
        int glitchPosition;
        int glitchProgress;
        LinearLayout stitchContainer;

        public LoadBitmapWithGlitch(Context ownerContext, int progress, int position) {
            context = ownerContext;
            glitchProgress = progress;
            glitchPosition = position;
            if (verticalParentLayout.getChildCount() == 0) {
                stitchContainer = horizontalParentLayout;
            } else {
                stitchContainer = verticalParentLayout;
            }
        }

        /**
         * getStitchViewAt and applyGlitchSettings serve the no-selection branch of onPreExecute,
         * which maps every child index through the first into the second.
         */
        private StitchView getStitchViewAt(int index) {
            return (StitchView) stitchContainer.getChildAt(index);
        }

        private void applyGlitchSettings(StitchView stitchView) {
            stitchView.picSewOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
            stitchView.picSewOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);

            if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                stitchView.picSewOperationalModel.setPremiumGlitch(true);
            } else {
                stitchView.picSewOperationalModel.setPremiumGlitch(false);
            }
        }


        @Override
        protected List<Bitmap> doInBackground(Integer... numArr) {
            try {
                List<Bitmap> list = new ArrayList<>();
                list.clear();
                if (StitchView.handlingStitchView != null) {
                    list.add(utils.apply_Filter_Adjust_Glitch(context, StitchView.handlingStitchView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                        StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                        list.add(utils.apply_Filter_Adjust_Glitch(context, stitchView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return list;
            } catch (Exception e2) {
                e2.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> list) {
            if (list.size() != 0) {
                if (StitchView.handlingStitchView != null) {
                    StitchView.handlingStitchView.getImageView().setImageBitmap(list.get(0));
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        ((StitchView) stitchContainer.getChildAt(i)).getImageView().setImageBitmap(list.get(i));
                    }
                }
                stitchContainer.invalidate();
            }
            processingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            processingDialog.show();
            // Position 0 always stores progress -20, the same value LoadResetGlitchBitmap writes.
            // This runs before applyGlitchSettings reads glitchProgress, so the helper also sees
            // the forced value.
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }
            if (StitchView.handlingStitchView != null) {
                StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                StitchView.handlingStitchView.picSewOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                    StitchView.handlingStitchView.picSewOperationalModel.setPremiumGlitch(true);
                } else {
                    StitchView.handlingStitchView.picSewOperationalModel.setPremiumGlitch(false);
                }
            } else {
                IntStream.range(0, stitchContainer.getChildCount()).mapToObj(this::getStitchViewAt).forEach(this::applyGlitchSettings);
                operationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                operationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                    operationalModel.setPremiumGlitch(true);
                } else {
                    operationalModel.setPremiumGlitch(false);
                }
            }
        }
    }

    /**
     * Reverts photos flagged premium to filter position 0. onPreExecute resets their positions,
     * and the background step renders only those photos, in child order. onPostExecute walks the
     * children again, giving each flagged photo the next bitmap and clearing its flag. Example:
     * with A flagged, B not and C flagged, the list is [A', C']; A takes A' and C takes C'.
     */
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        LinearLayout stitchContainer;

        public LoadResetFilterBitmap() {
            if (verticalParentLayout.getChildCount() == 0) {
                stitchContainer = horizontalParentLayout;
            } else {
                stitchContainer = verticalParentLayout;
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... numArr) {
            try {
                List<Bitmap> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                    StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                    if (stitchView.picSewOperationalModel.isPremium()) {
                        list.add(utils.apply_Filter_Adjust_Glitch(PicSewActivity.this, stitchView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return list;
            } catch (Exception e2) {
                e2.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> list) {
            if (list.size() != 0) {
                for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                    StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                    if (stitchView.picSewOperationalModel.isPremium()) {
                        stitchView.picSewOperationalModel.setPremium(false);
                        stitchView.getImageView().setImageBitmap(list.get(0));
                        list.remove(0);
                    }
                }
                stitchContainer.invalidate();
                // The shared model's flag is cleared only when at least one photo was re-rendered.
                if (operationalModel.isPremium()) {
                    operationalModel.setPremium(false);
                }
            }
            processingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            processingDialog.show();
            for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                if (stitchView.picSewOperationalModel.isPremium()) {
                    stitchView.picSewOperationalModel.setFilterPosition(0);
                }
            }
            if (operationalModel.isPremium()) {
                operationalModel.setFilterPosition(0);
            }
        }
    }

    /**
     * Same scheme for premium glitches. Flagged photos return to glitch position 0 with progress
     * -20, are re-rendered in child order, and are matched back by walking the flags again.
     */
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        LinearLayout stitchContainer;

        public LoadResetGlitchBitmap() {
            if (verticalParentLayout.getChildCount() == 0) {
                stitchContainer = horizontalParentLayout;
            } else {
                stitchContainer = verticalParentLayout;
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... numArr) {
            try {
                List<Bitmap> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                    StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                    if (stitchView.picSewOperationalModel.isPremiumGlitch()) {
                        list.add(utils.apply_Filter_Adjust_Glitch(PicSewActivity.this, stitchView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return list;
            } catch (Exception e2) {
                e2.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> list) {
            if (list.size() != 0) {
                for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                    StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                    if (stitchView.picSewOperationalModel.isPremiumGlitch()) {
                        stitchView.picSewOperationalModel.setPremiumGlitch(false);
                        stitchView.getImageView().setImageBitmap(list.get(0));
                        list.remove(0);
                    }
                }
                stitchContainer.invalidate();
                if (operationalModel.isPremiumGlitch()) {
                    operationalModel.setPremiumGlitch(false);
                }
            }
            processingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            processingDialog.show();
            for (int i = 0; i < stitchContainer.getChildCount(); i++) {
                StitchView stitchView = (StitchView) stitchContainer.getChildAt(i);
                if (stitchView.picSewOperationalModel.isPremiumGlitch()) {
                    stitchView.picSewOperationalModel.getGlitchModel().setGlitchPosition(0);
                    stitchView.picSewOperationalModel.getGlitchModel().setGlitchProgress(-20);
                }
            }
            if (operationalModel.isPremiumGlitch()) {
                operationalModel.getGlitchModel().setGlitchPosition(0);
                operationalModel.getGlitchModel().setGlitchProgress(-20);
            }
        }
    }

    /**
     * Saves the active container as one image and opens ShareActivity with its path. onPreExecute
     * prepares everything on the UI thread, doInBackground draws and writes the file, and
     * onPostExecute reports a failure or moves on.
     */
    @SuppressLint("StaticFieldLeak")
    class SavePicSewAsFile extends AsyncTask<Bitmap, String, String> {

        File outputDir;
        String fileBaseName;
        boolean isPngFormat;
        /**
         * Target pixel length of the fixed side: the width in the column layout, the height in the
         * row.
         */
        int imageSize = 1080;

        public SavePicSewAsFile(String fileName) {
            this.fileBaseName = fileName;
        }

        @Override
        protected String doInBackground(Bitmap... bitmapArr) {
            Bitmap finalBitmap = null;
            try {
                // The folder must already exist or be created; otherwise the task returns null and
                // the user sees an error toast.
                if (outputDir.exists() || (outputDir.mkdirs())) {
                    // An empty row container means the column layout. The width becomes 1080 and
                    // the height keeps the aspect ratio: a 720 by 2400 column gives 2400 * 1080 /
                    // 720 = 3600.
                    if (horizontalParentLayout.getChildCount() == 0) {
                        int originWidth = verticalParentLayout.getWidth();
                        int originHeight = verticalParentLayout.getHeight();
                        int targetHeight = Math.round((float) originHeight * ((float) imageSize / originWidth));
                        finalBitmap = utils.creatViewToBitmap(verticalParentLayout, imageSize, targetHeight);
                    } else {
                        // In the row, the height becomes 1080 instead: a 3000 by 600 row gives
                        // 3000 * 1080 / 600 = 5400 wide.
                        int originWidth = horizontalParentLayout.getWidth();
                        int originHeight = horizontalParentLayout.getHeight();
                        int targetWidth = Math.round(originWidth * ((float) imageSize / originHeight));
                        finalBitmap = utils.creatViewToBitmap(horizontalParentLayout, targetWidth, imageSize);
                    }

                    // The name is the base, an underscore and a yyyyMMdd_HHmmss timestamp, so two
                    // saves within the same second get the same name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String fileName = isPngFormat
                            ? fileBaseName + "_" + timeStamp + ".png"
                            : fileBaseName + "_" + timeStamp + ".jpg";
                    File imageFile = new File(outputDir, fileName);

                    // Only a written file is announced to the gallery and returned; a null drawing
                    // or a failed write gives null.
                    if (finalBitmap != null && utils.saveImageToGallery(imageFile, finalBitmap, isPngFormat)) {
                        utils.notifySystemGallery(PicSewActivity.this, imageFile);
                        return imageFile.getAbsolutePath();
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // Loading is hidden in both outcomes; null means the folder, the drawing or the write
            // failed.
            showLoading(false);
            if (imagePath == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent(PicSewActivity.this,
                    ShareActivity.class);
            // ShareActivity receives the path under Constants.INT_STORE_PATH and "pic_sew" under
            // "From".
            shareIntent.putExtra(Constants.INT_STORE_PATH, imagePath);
            shareIntent.putExtra("From", "pic_sew");
            startActivity(shareIntent);
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            // onPreExecute already runs on the UI thread, where runOnUiThread runs the action at
            // once. So the selection is cleared and an open panel is closed before saving begins.
            // onBackPressed closes only the top-most panel.
            PicSewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StitchView.handlingStitchView != null) {
                        StitchView.handlingStitchView.performClick();
                    }
                    if (hasVisibleView(borderFrameLayout, filterAdjustFrameLayout, glitchFrameLayout)) {
                        onBackPressed();
                    }
                }
            });
            // At API level Q and above, the folder sits under the public DCIM directory; below
            // that, directly under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                outputDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PicSewActivity.this);
            // The "photoformate" preference picks the format: ".jpg" in any letter case, which is
            // also the default, gives JPEG, and any other value gives PNG.
            String format = sp.getString("photoformate", ".jpg");
            if (format.equalsIgnoreCase(".jpg")) {
                isPngFormat = false;
            } else {
                isPngFormat = true;
            }
        }
    }
}
