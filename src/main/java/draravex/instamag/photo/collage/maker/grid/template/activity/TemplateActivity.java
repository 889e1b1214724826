package draravex.instamag.photo.collage.maker.grid.template.activity;

import static draravex.instamag.photo.collage.maker.grid.template.view.TemplateView.touchImageviewTemplateList;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.models.GuideLineModel;
import draravex.instamag.photo.collage.maker.grid.template.models.ImageSelectModel;
import draravex.instamag.photo.collage.maker.grid.template.models.TemplateOperationalModel;
import draravex.instamag.photo.collage.maker.grid.template.models.ViewModel;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;
import draravex.instamag.photo.collage.maker.grid.template.view.TouchImageviewTemplate;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.stream.IntStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Implements every panel's listener interface, so fragments and adapters call straight back into
 * this activity. The slot views, the sticker view and the doodle view are reached through
 * TemplateView's static fields rather than held here, and the current slot selection is shared
 * with TemplateView through TemplateView.handlingImageView.
 */
public class TemplateActivity extends BaseActivity implements TemplateView.clickImageViewListener, ImageSelectOperationAdapter.OnSelectionItemClicked, ImageSelect_Fragment.doneClickListener, FilterAdjustFragment.FilterAdjustOperationListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, DoodleFragment.onDoodleOperationListener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Panel opened by onImageViewSelect when a filled slot is tapped and no filter or glitch panel
     * is open; onBackPressed, the sticker listener and the save task test its visibility to decide
     * what to close.
     */
    RelativeLayout imageOperationLayout;
    /**
     * Bottom frames whose visibility acts as the editor's mode: setFragments puts one fragment in
     * each, onToolSelected shows one, and onBackPressed closes whichever it finds visible first.
     */
    FrameLayout glitchBottomLayout, filterAdjustLayout, waterMarkBottomLayout;
    FrameLayout userSelectBottomLayout , textBottomLayout, stickerBottomLayout, doodleBottomLayout;
    /**
     * Parent that receives the TemplateView built by setTemplate; the selection adapter is also
     * given it.
     */
    LinearLayout templateParentLayout;
    /**
     * Preview TextView handed to TextEditDialogFragment and restyled from textProperties by
     * initTextview; the editor back handlers read its text to decide whether an edit left the
     * sticker empty.
     */
    public TextView operationTxtEditor;
    /**
     * toolBar is hidden by slideUpSaveView while a panel is open and shown again by
     * slideDownSaveView; bottomLayout holds the main tool strip.
     */
    RelativeLayout toolBar, brushSaveControl, bottomLayout;
    ImageView backButton, closeBrushButton, undoButton, redoButton, saveBrushButton;
    TextView saveTextButton;
    RecyclerView bottomToolRecycler, selectedImageRecycler;
    EditingToolsAdapter editingToolsAdapter;
    ImageSelectOperationAdapter imageSelectOperationAdapter;
    ImageSelect_Fragment imageSelectFragment;
    /**
     * loadingDialog covers template loading and saving through showLoading; waitDialog covers each
     * render task from onPreExecute to onPostExecute; waterMarkDialog is the watermark removal
     * prompt.
     */
    Dialog loadingDialog, waterMarkDialog, waitDialog;
    Utils utils = new Utils();
    /**
     * These fragment instances live as long as the activity and are attached to their bottom
     * frames by setFragments; the activity reads their public views and adapters directly when
     * panels open.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    TemplateView templateView;
    StickerFragment stickerFragment = new StickerFragment();
    /**
     * Built in setFragments rather than here because it needs TemplateView.stickerView, which
     * exists only after setTemplate.
     */
    TextStickerFragment textStickerFragment;
    /**
     * Recomputed on each list change in onImageListChanged: hasAnyImageSelected gates the filter,
     * glitch and adjust tools, and allImagesSelected stops the auto-advance to the next empty
     * slot.
     */
    boolean hasAnyImageSelected ,allImagesSelected;
    /**
     * Template folder path from the launching intent; template.json and the template image are
     * read from inside it.
     */
    String savePath = null;
    /**
     * Created in setFilterData and shared by every call to apply_Filter_Adjust_Glitch in the
     * render tasks and finishCrop.
     */
    GPUImage gpuImage;
    /**
     * A single worker thread, so adjust model updates and the render request queued after them run
     * in the order they were submitted.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts work from the executor or a background task back to the main thread, where views,
     * adapters and AsyncTask starts belong.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filter, adjust and glitch settings used when no slot is selected; writes in that mode go to
     * this model and to every slot's model, and the panels read it back when nothing is selected.
     */
    TemplateOperationalModel globalOperationalModel;
    /**
     * Activity-scoped ViewModel whose image-select list feeds onImageListChanged.
     */
    ViewModel viewModel;
    StoreDatabase storeDatabase;
    /**
     * Stores name watermark properties as JSON keyed by id; written from openTextEditor and
     * saveNameStickerProperties.
     */
    WaterMarkDao waterMarkDao;
    /**
     * Text sticker that every style callback from TextStickerFragment edits; set when a text
     * sticker is created, tapped or double-tapped.
     */
    TextSticker currentTextSticker;
    private TextEditDialogFragment.TextEditor textEditor;
    /**
     * Current text style; filled with defaults in setupStickerView's layout callback and replaced
     * by editor results.
     */
    private AddTextProperties textProperties;
    /**
     * Created in ClickEvents and attached to the sticker view after the first layout pass in
     * setupStickerView.
     */
    StickerView.OnStickerOperationListener stickerOperationListener;
    /**
     * Replaced with the ViewModel's LiveData in ImageLoadAndShow before it is observed.
     */
    MutableLiveData imageSelectLiveData = new MutableLiveData<>();
    TextEditDialogFragment textEditDialogFragment = new TextEditDialogFragment();
    /**
     * bannerAdView is rebuilt on each load attempt; bannerAdRequest is kept so refreshBanner can
     * reload with it.
     */
    AdView bannerAdView;
    AdRequest bannerAdRequest;
    /**
     * Wall-clock time of the last successful banner load; refreshBanner compares it against a
     * 10-second minimum.
     */
    public long lastAdLoadTimeMillis = 0L;
    public RewardedAd rewardedAd;
    /**
     * Set when a rewarded load starts and cleared by either load callback.
     */
    boolean isLoadingRewardedAd;

    /**
     * Leaves doodle mode. The close button passes true and the save button false; only true passes
     * a count of paths to removeLastItem, using the count recorded in doodlePathCount when DOODLE
     * was selected. Both then turn brush drawing off, hide the doodle panel, bring back the bars
     * and clear the sticker handle and slot frame.
     */
    private void exitDoodleMode(boolean shouldApplyDrawing) {
        if (shouldApplyDrawing) {
            int pathCount = TemplateView.doodleView.getSizeOfPaths();
            // Nothing is passed when the path count is the same as at entry.
            if (doodlePathCount != pathCount) {
                // With no paths at entry, the whole current count is passed, e.g. 4 paths now
                // gives removeLastItem(4).
                if (doodlePathCount == 0) {
                    TemplateView.doodleView.removeLastItem(TemplateView.doodleView.getSizeOfPaths());
                } else {
                    // Otherwise only paths added since entry are counted: 3 at entry and 5 now
                    // gives 2, and that difference is also stored back in doodlePathCount.
                    pathCount -= doodlePathCount;
                    doodlePathCount = pathCount;
                    TemplateView.doodleView.removeLastItem(pathCount);
                }
            }
        }
        TemplateView.doodleView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(doodleBottomLayout);
        brushSaveControl.setVisibility(View.GONE);
        imageOperationLayout.setVisibility(View.GONE);
        slideDownSaveView();
        bottomLayout.setVisibility(View.VISIBLE);
        bottomToolRecycler.setVisibility(View.VISIBLE);
        // Sticker handle and slot frame are cleared so nothing looks selected after leaving;
        // drawCurrentBorder then frames the selected slot again if one is still set.
        TemplateView.stickerView.setHandlingSticker(null);
        TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
        drawCurrentBorder();
    }

    /**
     * Shows a loaded interstitial first and saves from its dismissal or failure callback; with no
     * ad held it saves at once, so a save never waits for an ad to load.
     */
    private void onSaveClicked(View view) {
        if (interstitialAd != null) {
            showInterstitialAd();
        } else {
            saveAndShareTemplate();
        }
    }

    /**
     * Returns from the text panel to the main toolbar: shows the bottom bar, clears the sticker
     * handle and the selected slot, resets the text fragment's layouts and shows the top bar
     * again. onBackPressed, onStickerTouchOutside, the save task and openTextEditor's back path
     * all end here.
     */
    private void closeTextEditor() {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomToolRecycler.setVisibility(View.VISIBLE);
        TemplateView.stickerView.setHandlingSticker(null);
        updateBottomToolVisibility(true);
        utils.hideLayoutWithAnimation(textBottomLayout);
        textStickerFragment.getVisibilityLayouts(1);
        TemplateView.handlingImageView = null;
        slideDownSaveView();
    }

    private void onBackClicked(View view) {
        showExitDialog();
    }

    /**
     * Asks for confirmation before leaving; only the discard callback finishes the activity.
     */
    private void showExitDialog() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                // SelectedPath is static, so it is emptied before finishing or the next template
                // would start with these picks.
                ImageSelect_Fragment.SelectedPath.clear();
                finish();
            }
        });
    }

    /**
     * Creates the main tool adapter and the per-slot operation adapter; both report back through
     * onToolSelected and OnSelectionItemClick on this activity.
     */
    private void setupRecyclerViews() {
        editingToolsAdapter = new EditingToolsAdapter(TemplateActivity.this, ToolType.TEMPLATE, TemplateActivity.this);
        bottomToolRecycler.setAdapter(editingToolsAdapter);
        imageSelectOperationAdapter = new ImageSelectOperationAdapter(this, templateParentLayout, selectedImageRecycler, ToolType.TEMPLATE, this);
        selectedImageRecycler.setAdapter(imageSelectOperationAdapter);

        selectedImageRecycler.setHasFixedSize(true);
        // Private pool keeping up to 30 recycled holders of view type 0, the default type, so the
        // strip reuses holders rather than inflating new ones.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 30);
        selectedImageRecycler.setRecycledViewPool(pool);

    }

    /**
     * INVISIBLE keeps the strip's space in the layout while hiding it, and clicks are turned off
     * with it.
     */
    private void updateBottomToolVisibility(boolean visible) {
        if (visible) {
            bottomToolRecycler.setVisibility(View.VISIBLE);
            bottomToolRecycler.setClickable(true);
        } else {
            bottomToolRecycler.setVisibility(View.INVISIBLE);
            bottomToolRecycler.setClickable(false);
        }
    }

    /**
     * Preloaded interstitial used by onSaveClicked; null when none is ready or after one was
     * shown.
     */
    InterstitialAd interstitialAd;
    RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Flags that stop a second load from starting while one is in flight.
     */
    private boolean isLoadingInterstitial, isLoadingRewardedInterstitial;

    /**
     * Shows the ads dialog for one second, then dismisses it and shows the interstitial; the save
     * itself starts from the content callbacks, not here.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            // adsDialog is created in setupBannerAds on the same non-subscriber path that first
            // loads interstitials.
            adsDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(adsDialog);
                    // Checked again when the delayed runnable fires rather than relying on the
                    // check made when it was scheduled.
                    if (interstitialAd != null) {
                        interstitialAd.show(TemplateActivity.this);
                    }
                }
            }, 1000);
            // The callback is attached right away, before the delayed show runs, so it is in place
            // when the ad appears.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(TemplateActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }
                    saveAndShareTemplate();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The reference is cleared and the save runs at once, as after a dismissal.
                    interstitialAd = null;
                    saveAndShareTemplate();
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

    dmax.dialog.SpotsDialog adsDialog;

    /**
     * Starts at most one interstitial load: it returns while a load is running or an ad is held.
     * Both callbacks clear isLoadingInterstitial, so after a failure the next call can try again.
     */
    public void loadInterstitialAd() {
        if (isLoadingInterstitial || interstitialAd != null) return;
        isLoadingInterstitial = true;
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError loadAdError) {
                // A failed load leaves the field null, so onSaveClicked saves without an ad.
                interstitialAd = null;
                isLoadingInterstitial = false;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                isLoadingInterstitial = false;
            }
        });
    }

    /**
     * Loads a rewarded ad when none is held; the callbacks either store the ad or leave the field
     * null, and both clear isLoadingRewardedAd.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            isLoadingRewardedAd = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    isLoadingRewardedAd = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    isLoadingRewardedAd = false;
                }
            });
        }
    }

    /**
     * Sets up ads for non-subscribers only; subscribers get both banner containers hidden and
     * nothing loaded. Without ad consent both containers are hidden too. With consent, remote
     * config decides whether a banner shows and whether at the top or bottom, and the full-screen
     * ads are preloaded.
     */
    private void setupBannerAds() {
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            adsDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                // The banner needs a connection and the remote switch; the full-screen preloads
                // below need only consent.
                if (Utils.checkInternet(this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    // Only one of the two containers is made visible, and the loading label and
                    // frame passed on belong to that container.
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", (TextView) findViewById(R.id.tvTopLoadingAds), (FrameLayout) findViewById(R.id.top_ad_view_container));
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", (TextView) findViewById(R.id.tvBottomLoadingAds), (FrameLayout) findViewById(R.id.banner_ad_view_container));
                    }
                } else {
                    // Offline or switched off: no banner, but the full-screen ads below still
                    // preload.
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                }
                loadRewardedInterstitial();
                // The interstitial is preloaded only when remote config enables it for templates,
                // so otherwise onSaveClicked goes straight to the save.
                if (MyRemoteConfig.getInstance().isIs_show_template_inter()) {
                    loadInterstitialAd();
                }
                loadRewardedAd();
            } else {
                // No consent: both containers hidden and no ad of any kind is requested.
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }
        }
    }

    // On failure the first request retries once with the fallback ad unit.
    private void loadBannerAd(boolean tryFallback, String adUnitId, TextView loadingText, FrameLayout adContainer) {
        // Each attempt builds a new AdView and clears the container first, so the fallback attempt
        // replaces the failed view rather than adding a second one.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);
        // Anchored adaptive banner sized for a 360 dp width in the current orientation.
        bannerAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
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
                // tryFallback is false on the retry, so a second failure hides the label and
                // container instead of retrying again.
                if (tryFallback) {
                    loadBannerAd(false, "YOUR_FALLBACK_BANNER_AD_UNIT_ID", loadingText, adContainer);
                } else {
                    loadingText.setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Recorded for refreshBanner's throttle; only successful loads reset this clock.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                loadingText.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reloads the current banner at most once per 10 seconds after its last successful load, and
     * only for online non-subscribers with the remote refresh switch on. Example: loaded at t = 0,
     * a tool tap at 7 s logs a skip and one at 12 s reloads with the saved request. Called from
     * onToolSelected on every tool tap.
     */
    public void refreshBanner() {
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this) && MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
            if (System.currentTimeMillis() - lastAdLoadTimeMillis >= 10000L) {
                // Needs both the AdView and its request, which exist only after loadBannerAd has
                // run.
                if (bannerAdView != null) {
                    if (bannerAdRequest != null) {
                        bannerAdView.loadAd(bannerAdRequest);
                        Log.d("BannerAd", "Refresh Ad");
                    }
                }
            } else {
                Log.d("BannerAd", "Refresh skip");
            }
        }
    }

    /**
     * Renders TemplateView.constraintLayout to a file whose name starts with the
     * save_image_template string; SaveTemplateAsFile handles the loading UI, format, size and
     * hand-off to ShareActivity.
     */
    private void saveAndShareTemplate() {
        new SaveTemplateAsFile(TemplateView.constraintLayout, getString(R.string.save_image_template)).execute();
    }

    /**
     * Puts a fragment into a bottom frame; any fragment already there is removed in the same
     * transaction, so the frame ends up holding just the given one.
     */
    private void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existingFragment = fragmentManager.findFragmentById(containerId);
        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        utils.bindTool(TemplateActivity.this, getResources().getString(R.string.strTemplate));
        // Created before setTemplate, whose setup calls showLoading(false) on it.
        loadingDialog = utils.waitdialog(TemplateActivity.this, false);
        List<GuideLineModel> guideLineModelList = new ArrayList<>();
        // Binding resolves the views and the ViewModel that every later step dereferences.
        Binding();
        setupBannerAds();

        storeDatabase = StoreDatabase.getInstance(TemplateActivity.this);
        waterMarkDao = storeDatabase.waterMarkDao();
        // Everything below depends on savePath; template.json in that folder names the template
        // image and lists the slot guidelines.
        if (getIntent() != null) {
            savePath = getIntent().getStringExtra("savePath");
            showLoading(true);
            File templateDirectory = new File(savePath);

            JsonParser.TemplateData templateData = JsonParser.parseTemplateJson(templateDirectory, templateDirectory + "/template.json");
            // Template image path built inside the folder, e.g. folder /x/t1 and name bg.png give
            // /x/t1/bg.png.
            String photoPath = templateDirectory + "/" + templateData.getTemplateName();
            guideLineModelList.addAll(templateData.getGuideLineModels());
            // One selectable image per guideline: a template with 4 guidelines gives a picker for
            // 4 images, and MaxImageSelect is set to the same count.
            imageSelectFragment = ImageSelect_Fragment.newInstance(guideLineModelList.size());

            Uri uri = Uri.parse(photoPath);
            ImageSelect_Fragment.MaxImageSelect = guideLineModelList.size();
            // Creates the TemplateView and with it the static slot, sticker and doodle views that
            // nearly every later call reads.
            setTemplate(uri, guideLineModelList);

            // Starts observing the ViewModel's image list; each new list re-runs
            // onImageListChanged.
            ImageLoadAndShow();
            // Must follow setTemplate, since the text sticker fragment is built around
            // TemplateView.stickerView.
            setFragments();
            setupRecyclerViews();

            // Assigns stickerOperationListener, which setupStickerView's layout callback hands to
            // the sticker view after the first layout pass.
            ClickEvents();
            // Creates gpuImage and globalOperationalModel, which the filter, adjust and glitch
            // paths dereference.
            setFilterData();

            // waitDialog is shown by every render task, so it has to exist before any panel can
            // start one.
            waitDialog = utils.waitdialog(TemplateActivity.this, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TemplateView.previousCachesClear();
    }


    @Override
    public void onToolSelected(int type, ToolType toolType) {
        refreshBanner();
        switch (toolType) {
            case TEMPLATE:
                Intent intent = new Intent(TemplateActivity.this, CategoryShopActivity.class);
                intent.putExtra("type", "Template");
                startActivity(intent);
                break;

            case ADD:
                // ADD locks the sticker view while slots are filled; TEXT, STICKER and a tap on
                // the template background unlock it.
                TemplateView.stickerView.setLocked(true);
                slideUpSaveView();
                bottomToolRecycler.setVisibility(View.INVISIBLE);
                imageOperationLayout.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(userSelectBottomLayout);
                // With no slot selected, picking starts at slot 0 and the picker is told which
                // slot it fills.
                if (TemplateView.handlingImageView == null) {
                    TemplateView.handlingImageView = TemplateView.touchImageviewTemplateList.get(0);
                    if (imageSelectFragment != null) {
                        imageSelectFragment.getImageViewIndex(0);
                    }
                }
                drawCurrentBorder();

                break;

            case DOODLE:
                slideUpSaveView();
                // The doodle view is raised above its siblings and its undo and redo state
                // refreshed before drawing starts.
                TemplateView.doodleView.bringToFront();
                TemplateView.doodleView.checkUndoRedoState();

                imageOperationLayout.setVisibility(View.GONE);
                bottomToolRecycler.setVisibility(View.INVISIBLE);

                brushSaveControl.setVisibility(View.VISIBLE);
                utils.showLayoutWithAnimation(doodleBottomLayout);

                TemplateView.doodleView.setBrushDrawingMode(true);

                // Path count at entry, used by exitDoodleMode to tell paths from this session from
                // older ones.
                doodlePathCount = TemplateView.doodleView.getSizeOfPaths();
                // Reopens on the first tab and restores the draw mode from the brush adapter: item
                // 0 gives mode 1, item 1 gives mode 5, any other item gives mode 2, along with the
                // selected brush color.
                doodleFragment.doodleTab.selectTab(doodleFragment.doodleTab.getTabAt(0));

                if (doodleFragment.brushAdapter.currentSelectItem == 0) {
                    TemplateView.doodleView.setDrawMode(1);
                } else if (doodleFragment.brushAdapter.currentSelectItem == 1) {
                    TemplateView.doodleView.setDrawMode(5);
                } else {
                    TemplateView.doodleView.setDrawMode(2);
                }

                TemplateView.doodleView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
                drawCurrentBorder();

                break;

            case TEXT:
                TemplateView.stickerView.setLocked(false);
                // A new plain text sticker has no watermark id and no name-list position, hence
                // the two -1 values.
                openTextEditor(ToolType.IS_NORMAL_STICKER, -1, -1);
                break;

            case STICKER:
                slideUpSaveView();
                Constants.is_Sticker_Click = true;
                // STICKER unlocks stickers, raises the sticker view above the slots and shows the
                // list part of the sticker panel.
                TemplateView.stickerView.setLocked(false);
                TemplateView.stickerView.bringToFront();
                updateBottomToolVisibility(false);
                stickerFragment.wrapStickerList.setVisibility(View.VISIBLE);
                utils.showLayoutWithAnimation(stickerBottomLayout);

                // Sticker data is fetched only while the pager has no adapter, and then after a
                // one-second delay.
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::fetchStickerData, 1000L);
                }
                drawCurrentBorder();
                break;

            case FILTER:
                // Needs a filled slot; hasAnyImageSelected comes from the last list change.
                if (hasAnyImageSelected) {
                    slideUpSaveView();
                    imageOperationLayout.setVisibility(View.GONE);
                    bottomToolRecycler.setVisibility(View.INVISIBLE);
                    // visibleFilter opens the panel on its filter tab; refreshEditPanels then
                    // syncs adjust and glitch controls too, for the selected slot or the global
                    // model.
                    visibleFilter();
                    refreshEditPanels();
                    drawCurrentBorder();
                } else {
                    Toast.makeText(this, getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
                }
                break;

            case GLITCH:
                if (hasAnyImageSelected) {
                    slideUpSaveView();
                    imageOperationLayout.setVisibility(View.GONE);
                    bottomToolRecycler.setVisibility(View.INVISIBLE);
                    utils.showLayoutWithAnimation(glitchBottomLayout);
                    refreshEditPanels();
                    drawCurrentBorder();
                } else {
                    Toast.makeText(this, getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
                }

                break;

            case ADJUST:
                if (hasAnyImageSelected) {
                    slideUpSaveView();
                    imageOperationLayout.setVisibility(View.GONE);
                    bottomToolRecycler.setVisibility(View.INVISIBLE);
                    visibleAdjust();
                    refreshEditPanels();
                    drawCurrentBorder();
                } else {
                    Toast.makeText(this, getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
                }
                break;

            // The watermark panel opens without the filled-slot check.
            case WATER_MARK:

                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                bottomToolRecycler.setVisibility(View.INVISIBLE);
                utils.showLayoutWithAnimation(waterMarkBottomLayout);
                drawCurrentBorder();
                break;
        }

    }

    @Override
    public void OnSelectionItemClick(int position, ToolType toolType) {
        switch (toolType) {
            case FILTER:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                visibleFilter();
                drawCurrentBorder();
                break;

            case ADJUST:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                visibleAdjust();
                drawCurrentBorder();
                break;

            case GLITCH:
                slideUpSaveView();
                imageOperationLayout.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(glitchBottomLayout);
                refreshEditPanels();
                drawCurrentBorder();
                break;

            case CROP: {
                TouchImageviewTemplate handlingImageView = TemplateView.handlingImageView;
                if (handlingImageView != null) {
                    // The crop dialog gets the untouched original, and finishCrop re-applies the
                    // slot's filter, adjust and glitch settings to the cropped result.
                    CropDialogFragment.show(this, this, handlingImageView.getOriginalBitmap());
                }
                break;
            }

            case ROTATE:
                // Chooses the angle from the view's current rotation: 0 gives 90, 90 gives 180,
                // 180 gives -90 and any other value gives 0. rotateImageArea turns the bitmaps and
                // leaves the view's rotation as it was.
                if (TemplateView.handlingImageView.getRotation() == 0f) {
                    rotateImageArea(90);
                } else if (TemplateView.handlingImageView.getRotation() == 90f) {
                    rotateImageArea(180);
                } else if (TemplateView.handlingImageView.getRotation() == 180f) {
                    rotateImageArea(-90);
                } else {
                    rotateImageArea(0);
                }
                break;

            case V_FLIP: {
                TouchImageviewTemplate handlingImageView = TemplateView.handlingImageView;
                if (handlingImageView != null) {
                    // Both originalBitmap and the shown bitmap are flipped so the two keep the
                    // same orientation.
                    handlingImageView.originalBitmap = utils.flipBitmapVertical(handlingImageView.originalBitmap);
                    handlingImageView.setImageBitmap(utils.flipBitmapVertical(handlingImageView.getBitmap()));
                }
                break;
            }

            case H_FLIP: {
                TouchImageviewTemplate handlingImageView = TemplateView.handlingImageView;
                if (handlingImageView != null) {
                    // Same pairing as the vertical flip: the original and the shown bitmap flip
                    // together.
                    handlingImageView.originalBitmap = utils.flipBitmapHorizontal(handlingImageView.originalBitmap);
                    handlingImageView.setImageBitmap(utils.flipBitmapHorizontal(handlingImageView.getBitmap()));
                }
                break;
            }

            case REPLACE:
                // Replace reuses the add panel, which fills the currently selected slot.
                onToolSelected(1, ToolType.ADD);
                break;

            case DELETE: {
                // Empties the selected slot: its SelectedPath entry is swapped in place for a
                // placeholder with index -1, and its flags are reset so it is no longer touchable
                // or counted as set.
                int index = TemplateView.touchImageviewTemplateList.indexOf(TemplateView.handlingImageView);
                TemplateView.touchImageviewTemplateList.get(index).setOgBitmap(null);
                // android.resource URI of the ic_temp_add drawable, built from the package name
                // and the resource's type and entry names.
                Uri placeholderUri = Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getResourceTypeName(R.drawable.ic_temp_add) + "/" + getResources().getResourceEntryName(R.drawable.ic_temp_add));
                ImageSelectModel emptyModel = new ImageSelectModel(String.valueOf(placeholderUri), -1);
                // remove then add at the same index keeps the list size and every other slot at
                // its position.
                ImageSelect_Fragment.SelectedPath.remove(index);
                ImageSelect_Fragment.SelectedPath.add(index, emptyModel);
                // CENTER shows the placeholder icon at its own size rather than scaled to the
                // slot.
                TemplateView.touchImageviewTemplateList.get(index).setScaleType(ImageView.ScaleType.CENTER);
                TemplateView.touchImageviewTemplateList.get(index).isImageSet = false;
                TemplateView.touchImageviewTemplateList.get(index).firstMatrix = false;
                TemplateView.touchImageviewTemplateList.get(index).isTouchable = false;
                // Posting the list triggers onImageListChanged, whose index -1 branch shows the
                // placeholder and opens the add panel; the picker's adapter is refreshed to match.
                viewModel.setImageSelectList(ImageSelect_Fragment.SelectedPath);
                imageSelectFragment.fragmentImageLoadAdapter.notifyDataSetChanged();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Draws the selection frame around the selected slot after the next layout pass, when its size
     * and position are final. The listener stays registered until a pass finds a selected slot,
     * then removes itself, and each call adds one more listener. frameView.isSelected takes y
     * before x.
     */
    public void drawCurrentBorder() {
        TemplateView.constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (TemplateView.handlingImageView != null) {
                    int width = TemplateView.handlingImageView.getWidth();
                    int height = TemplateView.handlingImageView.getHeight();
                    int x = (int) TemplateView.handlingImageView.getX();
                    int y = (int) TemplateView.handlingImageView.getY();
                    TemplateView.frameView.isSelected(true, width, height, y, x);
                    TemplateView.constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Applies a new image list from the picker; list position i is slot i. Filled entries load a
     * bitmap through loadScaledBitmapFromPath with factor 0.6 into slots that are empty or marked
     * for reset; entries with index -1 show the placeholder and open the add panel. While some
     * entry is still empty, each filled entry moves the selection to the next empty slot.
     */
    void onImageListChanged(List<ImageSelectModel> imageSelectModels) {
        // Both helpers test index != -1, so these differ only in needing every entry filled versus
        // any one. An empty list gives true for all and false for any, and then the method
        // returns.
        allImagesSelected = imageSelectModels.stream().allMatch(model -> isImageSelected(model));
        hasAnyImageSelected = imageSelectModels.stream().anyMatch(model -> isImageIndexValid(model));
        if (imageSelectModels.isEmpty()) {
            return;
        }
        for (int i = 0; i < imageSelectModels.size(); i++) {
            Bitmap bitmap = utils.loadScaledBitmapFromPath(imageSelectModels.get(i).getPath(), 0.6f);
            if (imageSelectModels.get(i).getIndex() > -1) {
                // A slot already holding an image is left as it is unless isImageReSet asks for a
                // reload.
                if (!TemplateView.touchImageviewTemplateList.get(i).isImageSet || TemplateView.touchImageviewTemplateList.get(i).isImageReSet) {
                    setImageInfo(i, bitmap);
                }
            } else {
                TemplateView.touchImageviewTemplateList.get(i).setImageURI(Uri.parse(imageSelectModels.get(i).getPath()));
                TemplateView.touchImageviewTemplateList.get(i).isTouchable = false;
                TemplateView.touchImageviewTemplateList.get(i).isImageSet = false;
                TemplateView.touchImageviewTemplateList.get(i).firstMatrix = false;
                // The add panel opens by itself whenever an entry is empty, unless it is already
                // showing.
                if (userSelectBottomLayout.getVisibility() != View.VISIBLE) {
                    onToolSelected(1, ToolType.ADD);
                }
            }

            // Auto-advance: start at the entry after this one's index, wrapping with modulo.
            // Example with entries whose index values are 0, 1 and -1: from index 0 the first try
            // is 1, which is filled, so the loop moves to 2, which is empty. The do-while ends
            // because allImagesSelected is false, so at least one entry has index -1.
            if (!allImagesSelected) {
                if (imageSelectModels.get(i).getIndex() > -1) {
                    int nextIndex = (imageSelectModels.get(i).getIndex() + 1) % imageSelectModels.size();
                    if (imageSelectModels.get(nextIndex).getIndex() > -1) {
                        do {
                            nextIndex = (nextIndex + 1) % imageSelectModels.size();
                        } while (imageSelectModels.get(nextIndex).getIndex() > -1);
                    }

                    // The new slot is reported to the picker and framed at once from its current
                    // bounds.
                    TemplateView.handlingImageView = TemplateView.touchImageviewTemplateList.get(nextIndex);
                    if (imageSelectFragment != null) {
                        int index = TemplateView.touchImageviewTemplateList.indexOf(TemplateView.handlingImageView);
                        imageSelectFragment.getImageViewIndex(index);
                    }
                    int width = TemplateView.handlingImageView.getWidth();
                    int height = TemplateView.handlingImageView.getHeight();
                    int x = (int) TemplateView.handlingImageView.getX();
                    int y = (int) TemplateView.handlingImageView.getY();
                    TemplateView.frameView.isSelected(true, width, height, y, x);
                }
            }
        }

    }

    /**
     * Any index other than -1 means the entry holds a chosen image.
     */
    private static boolean isImageIndexValid(ImageSelectModel model) {
        return model.getIndex() != -1;
    }

    private static boolean isImageSelected(ImageSelectModel model) {
        return model.getIndex() != -1;
    }


    /**
     * Deferred loader posted from the STICKER case the first time the sticker pager is empty.
     */
    private void fetchStickerData() {
        stickerFragment.fetchData();
    }

    /**
     * Adjust setters used by updateAdjustModel's all-slots branch: each writes one field of the
     * given slot's AdjustModel, and the visible result comes later from LoadBitmapWithAdjust.
     */
    private void applyContrast(int contrastValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setContrastValue(contrastValue);
    }

    private void applyBrightness(int brightnessValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setBrightnessValue(brightnessValue);
    }

    private void applySharpening(int sharpeningValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setSharpeningValue(sharpeningValue);
    }

    private void applyFishEye(int fishEyeValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setFishEyeValue(fishEyeValue);
    }

    private void applyVignette(int vignetteValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setVignetteValue(vignetteValue);
    }

    private void applyGrain(int grainValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setGrainValue(grainValue);
    }

    private void applySaturation(int saturationValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setSaturationValue(saturationValue);
    }

    private void applyExposure(int exposureValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setExposureValue(exposureValue);
    }

    private void applyShadow(int shadowValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setShadowValue(shadowValue);
    }

    private void applyTemperature(int temperatureValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setTemperatureValue(temperatureValue);
    }

    private void applySeparation(int separationValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setSeparationValue(separationValue);
    }

    private void applyHue(int hueValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setHueValue(hueValue);
    }

    private void applyFilterGlow(int filterGlowValue, TouchImageviewTemplate imageTemplate) {
        imageTemplate.templateOperationalModel.getAdjustModel().setFilter_Glow_Value(filterGlowValue);
    }

    /**
     * Slot lookups for the same all-slots branches; each index comes from IntStream.range over the
     * list size, so it stays in range.
     */
    private static TouchImageviewTemplate templateForContrast(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForBrightness(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForHue(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForSaturation(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForExposure(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForShadow(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForTemperature(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForVignette(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForSharpening(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForGrain(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForFishEye(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForSeparation(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    private static TouchImageviewTemplate templateForFilterGlow(int index) {
        return TemplateView.touchImageviewTemplateList.get(index);
    }

    /**
     * Pushes the adjust values of the selected slot, or of globalOperationalModel when none is
     * selected, into the adjust adapter so its items show the stored values.
     */
    private void refreshAdjustList() {
        if (TemplateView.handlingImageView != null) {
            filterAdjustFragment.adjustAdapter.changeValueList(TemplateView.handlingImageView.templateOperationalModel.getAdjustModel().getAdjustDataList());
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(globalOperationalModel.getAdjustModel().getAdjustDataList());
        }
    }

    /**
     * Runs on the executor thread: the model write happens there and the adapter refresh is posted
     * to the main thread, since the adapter drives views.
     */
    private void applyAdjustAndRefresh(int value) {
        updateAdjustModel(value);
        mainHandler.post(this::refreshAdjustList);
    }

    /**
     * Called on every adjust seek bar move; the single-thread executor applies writes in move
     * order, so the value left in the model is the last one moved to.
     */
    private void updateAdjustModelAsync(int value) {
        executorService.execute(() -> applyAdjustAndRefresh(value));
    }

    // Applies the value to the selected image, or to every image and the global model when none is selected.
    private void updateAdjustModel(int value) {
        // The adjust adapter's selected index picks the property: 0 brightness, 1 contrast, 2 hue,
        // 3 saturation, 4 exposure, 5 shadow, 6 temperature, 7 vignette, 8 sharpening, 9 grain, 10
        // fish-eye, 11 separation, and any other value glow.
        int selected = filterAdjustFragment.adjustAdapter.selected;
        // Read once, so the whole update targets the same slot or the all-slots path.
        TouchImageviewTemplate handlingImageView = TemplateView.handlingImageView;
        if (selected == 0) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setBrightnessValue(value);
            } else {
                // No slot selected: every slot gets the value, and so does the global model that
                // the panel reads when nothing is selected.
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForBrightness(index)).forEach(template -> applyBrightness(value, template));
                globalOperationalModel.getAdjustModel().setBrightnessValue(value);
            }
        } else if (selected == 1) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setContrastValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForContrast(index)).forEach(template -> applyContrast(value, template));
                globalOperationalModel.getAdjustModel().setContrastValue(value);
            }
        } else if (selected == 2) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setHueValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForHue(index)).forEach(template -> applyHue(value, template));
                globalOperationalModel.getAdjustModel().setHueValue(value);
            }
        } else if (selected == 3) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setSaturationValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForSaturation(index)).forEach(template -> applySaturation(value, template));
                globalOperationalModel.getAdjustModel().setSaturationValue(value);
            }
        } else if (selected == 4) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setExposureValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForExposure(index)).forEach(template -> applyExposure(value, template));
                globalOperationalModel.getAdjustModel().setExposureValue(value);
            }
        } else if (selected == 5) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setShadowValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForShadow(index)).forEach(template -> applyShadow(value, template));
                globalOperationalModel.getAdjustModel().setShadowValue(value);
            }
        } else if (selected == 6) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setTemperatureValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForTemperature(index)).forEach(template -> applyTemperature(value, template));
                globalOperationalModel.getAdjustModel().setTemperatureValue(value);
            }
        } else if (selected == 7) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setVignetteValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForVignette(index)).forEach(template -> applyVignette(value, template));
                globalOperationalModel.getAdjustModel().setVignetteValue(value);
            }
        } else if (selected == 8) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setSharpeningValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForSharpening(index)).forEach(template -> applySharpening(value, template));
                globalOperationalModel.getAdjustModel().setSharpeningValue(value);
            }
        } else if (selected == 9) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setGrainValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForGrain(index)).forEach(template -> applyGrain(value, template));
                globalOperationalModel.getAdjustModel().setGrainValue(value);
            }
        } else if (selected == 10) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setFishEyeValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForFishEye(index)).forEach(template -> applyFishEye(value, template));
                globalOperationalModel.getAdjustModel().setFishEyeValue(value);
            }
        } else if (selected == 11) {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setSeparationValue(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForSeparation(index)).forEach(template -> applySeparation(value, template));
                globalOperationalModel.getAdjustModel().setSeparationValue(value);
            }
        } else {
            if (handlingImageView != null) {
                handlingImageView.templateOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
            } else {
                IntStream.range(0, TemplateView.touchImageviewTemplateList.size()).mapToObj(index -> templateForFilterGlow(index)).forEach(template -> applyFilterGlow(value, template));
                globalOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
            }
        }
    }


    /**
     * Syncs the filter, adjust and glitch controls to the selected slot's model, or to
     * globalOperationalModel when none is selected: filter choice and strength, adjust values,
     * glitch choice, range and strength, and both premium badges. Ends by redrawing the selection
     * frame.
     */
    private void refreshEditPanels() {
        if (TemplateView.handlingImageView != null) {
            // Filter position 0 hides the strength bar; any other position shows it.
            if (TemplateView.handlingImageView.templateOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }

            // The sub-category adapter may not exist yet, so the filter selection is synced only
            // when it does.
            if (filterAdjustFragment != null) {
                if (filterAdjustFragment.filterSubCategoryAdapter != null) {
                    filterAdjustFragment.filterSubCategoryAdapter.changeSelection(TemplateView.handlingImageView.templateOperationalModel.getFilterPosition());
                }
            }

            filterAdjustFragment.filterSeekbar.setProgress(TemplateView.handlingImageView.templateOperationalModel.getFilterProgress());
            filterAdjustFragment.adjustAdapter.changeValueList(TemplateView.handlingImageView.templateOperationalModel.getAdjustModel().getAdjustDataList());
            // The adjust bar shows the stored value of whichever adjust item the adapter has
            // selected.
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());

            if (TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                // Glitch positions below 4 use a -50 to 50 range and the rest 0 to 100, the same
                // split onGlitchSelect applies.
                if (TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }

                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().getGlitchPosition());
            }

            glitchFragment.glitchSeekbar1.setProgress(TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().getGlitchProgress());
            // Premium badges follow the flags the render tasks set in onPreExecute from the
            // fragments' premium position lists.
            if (TemplateView.handlingImageView.templateOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }

            if (TemplateView.handlingImageView.templateOperationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            // Same sync as above, read from the global model because no slot is selected.
            if (globalOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }

            if (filterAdjustFragment != null) {
                if (filterAdjustFragment.filterSubCategoryAdapter != null) {
                    filterAdjustFragment.filterSubCategoryAdapter.changeSelection(globalOperationalModel.getFilterPosition());
                }
            }

            filterAdjustFragment.filterSeekbar.setProgress(globalOperationalModel.getFilterProgress());
            filterAdjustFragment.adjustAdapter.changeValueList(globalOperationalModel.getAdjustModel().getAdjustDataList());
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());

            if (globalOperationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                if (globalOperationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }

                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(globalOperationalModel.getGlitchModel().getGlitchPosition());
            }

            glitchFragment.glitchSeekbar1.setProgress(globalOperationalModel.getGlitchModel().getGlitchProgress());
            if (globalOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }

            if (globalOperationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        drawCurrentBorder();
    }

    /**
     * Persists a name watermark's style after an edit; only stickers of type IS_NAME_STICKER are
     * written. The text size is set to 18 and the font path replaced when one is given, then the
     * whole property set is stored as JSON under the property id.
     */
    private void saveNameStickerProperties(String name) {
        if (currentTextSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties properties = currentTextSticker.getAddTextProperties();
            properties.setTextSize(18);
            if (name != null) {
                properties.setFontFamilyPath(name);
            }
            Gson gson = new Gson();
            waterMarkDao.updateJsonById(properties.getId(), gson.toJson(properties)); // Update the database with the modified JSON
        }
    }


    /**
     * Wires the back, save and doodle buttons and builds the sticker listener that routes sticker
     * gestures to the text, sticker or watermark panels. Stickers typed IS_NORMAL_STICKER are
     * plain stickers or text; every other type takes the watermark branches.
     */
    public void ClickEvents() {
        backButton.setOnClickListener(this::onBackClicked);
        stickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (isAnyViewVisible(waterMarkBottomLayout, userSelectBottomLayout, filterAdjustLayout, glitchBottomLayout, doodleBottomLayout, imageOperationLayout)) {
                        // onBackPressed can clear the sticker handle, so the tapped sticker is
                        // selected again afterward.
                        onBackPressed();
                        TemplateView.stickerView.setHandlingSticker(sticker);
                    }
                    if (sticker instanceof TextSticker) {
                        // Text stickers swap the sticker panel for the text style panel and hide
                        // the main strip.
                        if (textBottomLayout.getVisibility() == View.GONE) {
                            utils.showLayoutWithAnimation(textBottomLayout);
                        }
                        if (stickerBottomLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(stickerBottomLayout);
                        }
                        bottomToolRecycler.setVisibility(View.INVISIBLE);
                        // The tapped text sticker's properties are loaded into the style fragment
                        // and the preview TextView so the controls match it.
                        textProperties = ((TextSticker) sticker).getAddTextProperties();
                        // currentTextSticker is read back from the sticker view's current sticker,
                        // which the style callbacks then edit.
                        currentTextSticker = (TextSticker) TemplateView.stickerView.getCurrentSticker();
                        currentTextSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
                        textStickerFragment.updateTextSticker(currentTextSticker);
                        if (textStickerFragment != null) {
                            textStickerFragment.onChangeSticker(currentTextSticker.getAddTextProperties());
                        }
                        slideUpSaveView();
                        initTextview();
                    } else if (sticker instanceof DrawableSticker) {
                        if (textBottomLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(textBottomLayout);
                        }
                        slideUpSaveView();
                        bottomToolRecycler.setVisibility(View.INVISIBLE);
                        // Drawable stickers open the sticker panel in edit state: opacity slider
                        // and add-new button visible, sticker list hidden.
                        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
                        utils.showLayoutWithAnimation(stickerBottomLayout);
                        stickerFragment.wrapStickerList.setVisibility(View.GONE);
                        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Watermark stickers: close any other panel, select the sticker and open the
                    // watermark panel.
                    if (isAnyViewVisible(userSelectBottomLayout, filterAdjustLayout, glitchBottomLayout, stickerBottomLayout, textBottomLayout, doodleBottomLayout, imageOperationLayout)) {
                        onBackPressed();
                    }
                    TemplateView.stickerView.setHandlingSticker(sticker);
                    onToolSelected(-1, ToolType.WATER_MARK);

                    if (sticker instanceof TextSticker) {
                        // A name watermark also becomes the text style target, so style callbacks
                        // save it to the database.
                        if (sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                            currentTextSticker = ((TextSticker) sticker);
                            textStickerFragment.updateTextSticker(currentTextSticker);
                        }
                    }
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (sticker instanceof TextSticker && textBottomLayout.getVisibility() == View.VISIBLE) {
                        closeTextEditor();
                    } else if (sticker instanceof DrawableSticker) {
                        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                        if (isAnyViewVisible(stickerBottomLayout)) {
                            onBackPressed();
                        }
                    }
                } else {
                    removeWaterMark();
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (sticker instanceof TextSticker) {
                        slideUpSaveView();
                        sticker.setShow(false);
                        TemplateView.stickerView.setHandlingSticker(null);
                        textEditDialogFragment = TextEditDialogFragment.show(TemplateActivity.this, currentTextSticker.getAddTextProperties(), operationTxtEditor);
                        textEditor = new TextEditDialogFragment.TextEditor() {
                            @Override
                            public void onDone(AddTextProperties addTextProperties) {
                                // On done, the last handled sticker is removed and a new
                                // TextSticker built from the edited properties is added and loaded
                                // into the style fragment.
                                slideDownSaveView();
                                textProperties = addTextProperties;
                                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getLastHandlingSticker());
                                currentTextSticker = new TextSticker(TemplateActivity.this, textProperties);
                                TemplateView.stickerView.addSticker(currentTextSticker);
                                if (textStickerFragment != null) {
                                    textStickerFragment.onChangeSticker(currentTextSticker.getAddTextProperties());
                                }
                                currentTextSticker.refreshTextSticker(textProperties);
                                textStickerFragment.updateTextSticker(currentTextSticker);
                                textStickerFragment.getVisibilityLayouts(1);
                            }

                            @Override
                            public void onBackButton() {
                                // On back with an empty preview the hidden sticker is removed;
                                // otherwise it is shown again unchanged.
                                if (operationTxtEditor.getText().equals("")) {
                                    onBackPressed();
                                    TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getLastHandlingSticker());
                                } else {
                                    textStickerFragment.getVisibilityLayouts(1);
                                    TemplateView.stickerView.showLastHandlingSticker();
                                }
                            }
                        };
                        textEditDialogFragment.setOnTextEditorListener(textEditor);
                    }
                } else {
                    if (sticker instanceof TextSticker) {
                        slideUpSaveView();
                        currentTextSticker = ((TextSticker) sticker);

                        // Name watermarks open the text style panel in place of the main bottom
                        // bar; other watermark text opens the text editor.
                        if (currentTextSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                            if (waterMarkBottomLayout.getVisibility() == View.VISIBLE) {
                                utils.hideLayoutWithAnimation(waterMarkBottomLayout);
                            }
                            utils.hideLayoutWithAnimation(bottomLayout);
                            utils.showLayoutWithAnimation(textBottomLayout);

                            if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                                currentTextSticker = ((TextSticker) sticker);
                                textStickerFragment.updateTextSticker(currentTextSticker);
                            }
                        } else {
                            textEditDialogFragment = TextEditDialogFragment.show(TemplateActivity.this, currentTextSticker.addTextProperties, operationTxtEditor);
                            textEditor = new TextEditDialogFragment.TextEditor() {
                                @Override
                                public void onDone(AddTextProperties addTextProperties) {
                                    slideDownSaveView();
                                    // Blank text is ignored, so the watermark keeps its previous
                                    // text.
                                    if (addTextProperties.getText().trim().isEmpty()) {
                                        return;
                                    } else {

                                        // Other watermark text gets fixed dimension-based width,
                                        // height and size, left alignment, and its text is saved
                                        // in the 'myPref' preferences under the sticker's own key.
                                        addTextProperties.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                                        addTextProperties.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                                        addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                                        addTextProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                                        SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(currentTextSticker.getShadPrefKey(), addTextProperties.getText().toString());
                                        editor.apply();
                                        currentTextSticker.refreshTextSticker(addTextProperties);
                                        textStickerFragment.updateTextSticker(currentTextSticker);
                                    }
                                }

                                @Override
                                public void onBackButton() {
                                    slideDownSaveView();
                                }
                            };
                            textEditDialogFragment.setOnTextEditorListener(textEditor);
                        }
                    }
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerTouchOutside() {
                if (waterMarkBottomLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                } else if (textBottomLayout.getVisibility() == View.VISIBLE) {
                    slideDownSaveView();
                    closeTextEditor();
                } else if (stickerBottomLayout.getVisibility() == View.VISIBLE) {
                    slideDownSaveView();
                    onBackPressed();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {
            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {
            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {
            }
        };

        saveTextButton.setOnClickListener(this::onSaveClicked);
        // Close has exitDoodleMode pass this session's path count to removeLastItem; save skips
        // that step and keeps the paths as drawn.
        closeBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDoodleMode(true);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateView.doodleView.redo();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateView.doodleView.undo();
            }
        });
        saveBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDoodleMode(false);
            }
        });

    }

    /**
     * Loads the rewarded interstitial used to remove the watermark, unless one is already held.
     */
    public void loadRewardedInterstitial() {
        if (rewardedInterstitialAd != null) return;
        isLoadingRewardedInterstitial = true;
        RewardedInterstitialAd.load(this, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError loadAdError) {
                rewardedInterstitialAd = null;
                isLoadingRewardedInterstitial = false;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                rewardedInterstitialAd = ad;
                isLoadingRewardedInterstitial = false;
            }
        });
    }

    /**
     * Opens the text editor to create a new text sticker of the given type. id is the watermark
     * record id and name the position to highlight in the name list; plain text passes -1 for
     * both. Empty text backs out without adding anything.
     */
    private void openTextEditor(ToolType stickerType, int id, int name) {
        slideUpSaveView();

        textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties addTextProperties) {
                drawCurrentBorder();
                if (addTextProperties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }

                textProperties = addTextProperties;
                // The id ties these properties to their watermark row, which
                // saveNameStickerProperties updates later.
                textProperties.setId(id);
                TemplateView.stickerView.bringToFront();
                currentTextSticker = new TextSticker(TemplateActivity.this, textProperties);
                currentTextSticker.setStickerType(stickerType);

                // Plain text opens the style panel with the main strip hidden.
                if (stickerType.equals(ToolType.IS_NORMAL_STICKER)) {
                    updateBottomToolVisibility(false);
                    utils.showLayoutWithAnimation(textBottomLayout);
                    textStickerFragment.getVisibilityLayouts(1);
                }

                // Name watermarks get size 18 stored as JSON, replace any existing watermark and
                // become the highlighted entry in the name list, with the social and fotogrid
                // lists cleared.
                if (stickerType.equals(ToolType.IS_NAME_STICKER)) {
                    textProperties.setTextSize(18);
                    Gson gson = new Gson();
                    waterMarkDao.updateJsonById(id, gson.toJson(textProperties));

                    if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                        TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
                    }

                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(name);
                    }
                }

                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(currentTextSticker.getAddTextProperties());
                }

                // The new sticker is added, refreshed with its properties, loaded into the style
                // fragment and selected, so later style callbacks edit it.
                TemplateView.stickerView.addSticker(currentTextSticker, 1);
                currentTextSticker.refreshTextSticker(textProperties);
                textStickerFragment.updateTextSticker(currentTextSticker);
                TemplateView.stickerView.setHandlingSticker(currentTextSticker);

                slideUpSaveView();
            }

            @Override
            public void onBackButton() {
                slideDownSaveView();
                closeTextEditor();
            }
        };

        if (textEditDialogFragment != null) {
            textEditDialogFragment.setOnTextEditorListener(textEditor);
        }
    }

    /**
     * Subscribers lose the watermark at once, with fotogrid entry 0 reselected and the panel
     * closed. Others need a connection and confirm in a dialog, after which a rewarded
     * interstitial must be watched; with none loaded a toast asks them to try later while a new
     * one loads.
     */
    private void removeWaterMark() {
        if (IAPPrfs.isUserSubscribed(TemplateActivity.this)) {
            if (TemplateView.stickerView != null) {
                if (waterMarkFragment != null) {
                    // Entry 0 of the fotogrid list is the one onFotoLogoSelect treats as removal,
                    // so selecting it marks the no-watermark state.
                    waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                    waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                    waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                }
                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
                TemplateView.stickerView.setHandlingSticker(null);
                if (waterMarkBottomLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
            }
        } else {
            if (Utils.checkInternet(TemplateActivity.this)) {
                waterMarkDialog = utils.waterMarkRemoveDialog(TemplateActivity.this, new Utils.onDiscardListener() {
                    @Override
                    public void onDiscardClicked(Dialog dialog) {
                        if (rewardedInterstitialAd != null) {
                            waterMarkDialog.dismiss();
                            showRewardedInterstitialAd();
                        } else {
                            Toast.makeText(TemplateActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                            loadRewardedInterstitial();
                        }
                    }
                });
            } else {
                Toast.makeText(TemplateActivity.this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the rewarded interstitial and removes the watermark only if the reward callback fired
     * before the ad was dismissed.
     */
    private void showRewardedInterstitialAd() {
        if (rewardedInterstitialAd != null) {
            // One-element array so the anonymous listener can set a flag that the dismiss callback
            // reads; captured locals must be effectively final.
            final boolean[] isRewarded = {false};
            rewardedInterstitialAd.show(TemplateActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    isRewarded[0] = true;
                }
            });

            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Dropped after one show; removeWaterMark loads a new one when it finds the
                    // field null.
                    rewardedInterstitialAd = null;

                    if (isRewarded[0]) {
                        // Removal mirrors the subscriber path: watermark removed, handle cleared,
                        // fotogrid entry 0 reselected, panel closed.
                        if (TemplateView.stickerView != null) {
                            if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
                                TemplateView.stickerView.setHandlingSticker(null);
                                if (waterMarkFragment != null) {
                                    waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                    waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                    waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                                }
                                if (waterMarkBottomLayout.getVisibility() == View.VISIBLE) {
                                    onBackPressed();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    // A failed show clears the ad and reloads if consent allows; the watermark
                    // stays.
                    if (GoogleMobileAdsConsentManager.getInstance(TemplateActivity.this).canRequestAds()) {
                        loadRewardedInterstitial();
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
            loadRewardedInterstitial();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.STICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("Sticker")) {
                        String progress = data.getStringExtra("Sticker");
                        if (stickerFragment != null) {
                            stickerFragment.changeTabSelection(progress);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the views used throughout and obtains the activity-scoped ViewModel, which keeps
     * its image list across configuration changes.
     */
    public void Binding() {
        redoButton = findViewById(R.id.redo);
        undoButton = findViewById(R.id.undo);
        waterMarkBottomLayout = findViewById(R.id.waterMarkBottomLayout);
        userSelectBottomLayout = findViewById(R.id.userSelectBottomLayout);
        closeBrushButton = findViewById(R.id.imgCloseBrush);
        saveBrushButton = findViewById(R.id.imgSaveBrush);
        brushSaveControl = findViewById(R.id.brushSaveControl);
        stickerBottomLayout = findViewById(R.id.stickerBottomLayout);
        operationTxtEditor = findViewById(R.id.operationTxtEditor);
        textBottomLayout = findViewById(R.id.txtBottomLayout);
        templateParentLayout = findViewById(R.id.TemplateParentLayout);
        backButton = findViewById(R.id.btnBack);
        saveTextButton = findViewById(R.id.saveTxtBtn);
        toolBar = findViewById(R.id.ToolBar);
        bottomToolRecycler = findViewById(R.id.TemplateBottomToolBar);
        selectedImageRecycler = findViewById(R.id.selectedImgRecyclerView);
        filterAdjustLayout = findViewById(R.id.filterAdjustBottomLayout);
        doodleBottomLayout = findViewById(R.id.doodleBottomLayout);
        imageOperationLayout = findViewById(R.id.imageOperationLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        glitchBottomLayout = findViewById(R.id.glitchBottomLayout);

        viewModel = new ViewModelProvider(TemplateActivity.this).get(ViewModel.class);

        ImageView help = findViewById(R.id.btnHelp);
        // Help opens HelpActivity with type 'Template'.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TemplateActivity.this, HelpActivity.class);
                intent.putExtra("type", "Template");
                startActivity(intent);
            }
        });

    }


    /**
     * True as soon as one view is VISIBLE; INVISIBLE and GONE both count as hidden, and no
     * arguments gives false.
     */
    private boolean isAnyViewVisible(View... views) {
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the filter-adjust panel on its adjust tab with values and premium badge taken from the
     * selected slot or the global model.
     */
    public void visibleAdjust() {
        utils.showLayoutWithAnimation(filterAdjustLayout);
        if (TemplateView.handlingImageView == null) {
            filterAdjustFragment.adjustAdapter.changeValueList(globalOperationalModel.getAdjustModel().getAdjustDataList());
            if (globalOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(TemplateView.handlingImageView.templateOperationalModel.getAdjustModel().getAdjustDataList());
            if (TemplateView.handlingImageView.templateOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleAdjust();
    }

    /**
     * Opens the same panel on its filter tab, syncing the strength bar's visibility and value, the
     * chosen filter and the premium badge.
     */
    public void visibleFilter() {
        utils.showLayoutWithAnimation(filterAdjustLayout);
        if (TemplateView.handlingImageView == null) {

            if (globalOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(globalOperationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(globalOperationalModel.getFilterPosition());
            if (globalOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {

            if (TemplateView.handlingImageView.templateOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(TemplateView.handlingImageView.templateOperationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(TemplateView.handlingImageView.templateOperationalModel.getFilterPosition());
            if (TemplateView.handlingImageView.templateOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleFilter();
    }

    @Override
    public void onImageViewSelect(int position, TouchImageviewTemplate touchImageviewTemplate) {

        if (imageSelectFragment != null) {
            imageSelectFragment.getImageViewIndex(position);
            // Static index on the picker fragment, kept in step with the selected slot.
            ImageSelect_Fragment.index = position;
        }
        if (userSelectBottomLayout.getVisibility() != View.VISIBLE) {
            if (touchImageviewTemplate.isImageSet) {
                if (filterAdjustLayout.getVisibility() == View.VISIBLE) {
                    // Tab 0 is the filter tab, the same meaning onAdjustFilterTabSelect gives type
                    // 0.
                    if (filterAdjustFragment.filter_adjust_tab_layout.getSelectedTabPosition() == 0) {
                        visibleFilter();
                    } else {
                        visibleAdjust();
                    }
                    refreshEditPanels();
                } else if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
                    refreshEditPanels();
                } else {
                    // No editing panel is open, so the per-slot operation panel takes the strip's
                    // place.
                    imageOperationLayout.setVisibility(View.VISIBLE);
                    bottomToolRecycler.setVisibility(View.INVISIBLE);
                    utils.hideLayoutWithAnimation(filterAdjustLayout);
                    imageSelectOperationAdapter.changeSelection(templateParentLayout, 0);
                }
                drawCurrentBorder();
            } else {
                if (filterAdjustLayout.getVisibility() == View.VISIBLE) {
                    filterAdjustLayout.setVisibility(View.GONE);
                }
                if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
                    glitchBottomLayout.setVisibility(View.GONE);
                }
                onToolSelected(1, ToolType.ADD);
            }
        }
    }

    @Override
    public void onImageViewUnselect() {
        templateView.performClick();
    }

    /**
     * Puts a newly loaded bitmap into slot arrayListPos as both its shown and og bitmap and marks
     * the slot set and touchable. It also clears the model data of the currently selected slot, if
     * one is selected.
     */
    public void setImageInfo(int arrayListPos, Bitmap previewBitmap) {
        TemplateView.touchImageviewTemplateList.get(arrayListPos).isTouchable = true;
        TemplateView.touchImageviewTemplateList.get(arrayListPos).isImageSetFilter = false;
        TemplateView.touchImageviewTemplateList.get(arrayListPos).setImageBitmap(previewBitmap);
        TemplateView.touchImageviewTemplateList.get(arrayListPos).setOgBitmap(previewBitmap);
        TemplateView.touchImageviewTemplateList.get(arrayListPos).isImageSet = true;
        TemplateView.touchImageviewTemplateList.get(arrayListPos).isImageReSet = false;
        TemplateView.touchImageviewTemplateList.get(arrayListPos).firstMatrix = true;

        if (TemplateView.handlingImageView != null) {
            TemplateView.handlingImageView.templateOperationalModel.setAllDataNull();
        }

    }

    /**
     * Builds the TemplateView for the template image and guidelines, adds it full-size to the
     * parent, and registers the background click that clears the slot selection.
     */
    public void setTemplate(Uri uri, List<GuideLineModel> guideLineModels) {
        templateView = new TemplateView(TemplateActivity.this, guideLineModels, TemplateActivity.this, uri, undoButton, redoButton);

        templateView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        templateParentLayout.addView(templateView);
        // The sticker view is configured after the first layout; loading ends once the view is in
        // place.
        setupStickerView();
        showLoading(false);

        templateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap closes the add panel, unlocks stickers, drops the slot
                // selection and frame, and re-syncs panels to the global model.
                if (userSelectBottomLayout.getVisibility() == View.VISIBLE) {
                    utils.hideLayoutWithAnimation(userSelectBottomLayout);
                    bottomToolRecycler.setVisibility(View.VISIBLE);
                    slideDownSaveView();
                }
                imageOperationLayout.setVisibility(View.GONE);
                bottomToolRecycler.setVisibility(View.VISIBLE);
                TemplateView.stickerView.setLocked(false);
                TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
                TemplateView.handlingImageView = null;

                refreshEditPanels();
                drawCurrentBorder();
            }
        });
    }

    /**
     * Waits for the first layout of TemplateView.constraintLayout, then configures the sticker
     * view: transparent, unlocked, constrained, with the listener from ClickEvents and default
     * text properties. The listener removes itself after that run.
     */
    private void setupStickerView() {

        TemplateView.constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (TemplateView.constraintLayout != null) {
                    TemplateView.stickerView.setBackgroundColor(Color.TRANSPARENT);
                    TemplateView.stickerView.setLocked(false);
                    TemplateView.stickerView.setConstrained(true);
                    TemplateView.stickerView.setOnStickerOperationListener(stickerOperationListener);
                    textProperties = AddTextProperties.getDefaultProperties();
                    drawCurrentBorder();
                    TemplateView.constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * Mirrors textProperties onto the preview TextView: full-width layout, background color and
     * alpha, rounded background when a corner size is set, padding, spacing, color, alignment,
     * size and font.
     */
    public void initTextview() {
        if (textProperties.isFullScreen()) {
            operationTxtEditor.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground()) {
            if (textProperties.getBackgroundColor() != 0) {
                operationTxtEditor.setBackgroundColor(textProperties.getBackgroundColor());
            }
            // Alpha below 255 rebuilds the color with that alpha, e.g. alpha 128 on opaque red
            // gives argb(128, 255, 0, 0).
            if (textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                operationTxtEditor.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            // The corner size is in dp and converted to pixels for the GradientDrawable radius,
            // which then replaces the plain background.
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                backgroundDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                operationTxtEditor.setBackground(backgroundDrawable);
            }
        }
        if (textProperties.getPaddingHeight() > 0) {
            operationTxtEditor.setPadding(operationTxtEditor.getPaddingLeft(), textProperties.getPaddingHeight(), operationTxtEditor.getPaddingRight(), textProperties.getPaddingHeight());
        }
        if (textProperties.getPaddingWidth() > 0) {
            operationTxtEditor.setPadding(textProperties.getPaddingWidth(), operationTxtEditor.getPaddingTop(), textProperties.getPaddingWidth(), operationTxtEditor.getPaddingBottom());
        }
        operationTxtEditor.setText(textProperties.getText());
        operationTxtEditor.setLetterSpacing(textProperties.getTextSpacing());
        operationTxtEditor.setLineSpacing(textProperties.getLineSpacingAddition(), textProperties.getLineSpacingMultiply());
        // Horizontal padding is set again from the same width converted from dp to pixels, so this
        // value is the one that stays.
        operationTxtEditor.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTxtEditor.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTxtEditor.getPaddingBottom());
        operationTxtEditor.setTextColor(textProperties.getTextColor());
        operationTxtEditor.setTextAlignment(textProperties.getTextAlign());
        operationTxtEditor.setTextSize(textProperties.getTextSize());
        operationTxtEditor.setTypeface(textProperties.getFontName());
        operationTxtEditor.invalidate();
    }

    /**
     * Hides the top bar while a panel is open; slideDownSaveView shows it again.
     */
    public void slideUpSaveView() {

        toolBar.setVisibility(View.GONE);
    }

    public void slideDownSaveView() {

        toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        slideDownSaveView();
        if (userSelectBottomLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(userSelectBottomLayout);
            slideDownSaveView();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            // Leaving the add panel also drops the slot selection.
            TemplateView.handlingImageView = null;
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
            drawCurrentBorder();
        } else if (waterMarkBottomLayout.getVisibility() == View.VISIBLE) {
            if (TemplateView.stickerView != null) {
                TemplateView.stickerView.setHandlingSticker(null);
            }
            slideDownSaveView();
            utils.hideLayoutWithAnimation(waterMarkBottomLayout);
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            drawCurrentBorder();
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
        } else if (imageOperationLayout.getVisibility() == View.VISIBLE) {
            drawCurrentBorder();
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            TemplateView.handlingImageView = null;
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
            // Closing the operation panel runs both resets, so slots flagged premium get filter
            // position 0 and glitch position 0 again.
            new LoadResetFilterBitmap().execute();
            new LoadResetGlitchBitmap().execute();
        } else if (filterAdjustLayout.getVisibility() == View.VISIBLE) {
            drawCurrentBorder();
            utils.hideLayoutWithAnimation(filterAdjustLayout);
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
            TemplateView.handlingImageView = null;
            // Leaving the filter-adjust panel resets slots whose filter is flagged premium.
            new LoadResetFilterBitmap().execute();
        } else if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
            drawCurrentBorder();
            utils.hideLayoutWithAnimation(glitchBottomLayout);
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
            TemplateView.handlingImageView = null;
            // Leaving the glitch panel resets slots whose glitch is flagged premium.
            new LoadResetGlitchBitmap().execute();
        } else if (textBottomLayout.getVisibility() == View.VISIBLE) {
            if (TemplateView.stickerView != null) {
                TemplateView.stickerView.setHandlingSticker(null);
            }
            // closeTextEditor restores the bars; the handle is cleared both before and after.
            closeTextEditor();
            drawCurrentBorder();
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            TemplateView.stickerView.setHandlingSticker(null);
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
        } else if (stickerBottomLayout.getVisibility() == View.VISIBLE) {
            if (TemplateView.stickerView != null) {
                TemplateView.stickerView.setHandlingSticker(null);
            }
            drawCurrentBorder();
            utils.hideLayoutWithAnimation(stickerBottomLayout);
            imageOperationLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomToolRecycler.setVisibility(View.VISIBLE);
            TemplateView.stickerView.setHandlingSticker(null);
            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
        } else if (doodleBottomLayout.getVisibility() == View.VISIBLE) {
            // Back from doodle behaves like the close button.
            exitDoodleMode(true);
        } else {
            showExitDialog();
        }
        // Final frame redraw after whichever branch ran.
        drawCurrentBorder();
    }

    @Override
    public void DoneClick() {
        onBackPressed();
    }

    /**
     * Observes the ViewModel's image list with this activity as lifecycle owner, so new lists
     * arrive on the main thread while the activity is active.
     */
    public void ImageLoadAndShow() {

        imageSelectLiveData = viewModel.getImageSelectList();
        imageSelectLiveData.observe(TemplateActivity.this, list -> onImageListChanged((List<ImageSelectModel>) list));
    }

    /**
     * Creates the GPUImage renderer and the global model with fresh adjust and glitch models, then
     * clears its data.
     */
    public void setFilterData() {
        gpuImage = new GPUImage(TemplateActivity.this);

        globalOperationalModel = new TemplateOperationalModel();
        AdjustModel adjustModel = new AdjustModel();
        globalOperationalModel.setAdjustModel(adjustModel);
        globalOperationalModel.setGlitchModel(new GlitchModel());
        globalOperationalModel.setAllDataNull();
    }

    /**
     * Installs one fragment per bottom frame; the text fragment is built around
     * TemplateView.stickerView and a TextSticker from the current textProperties.
     */
    public void setFragments() {
        replaceFragment(userSelectBottomLayout.getId(), imageSelectFragment);
        imageSelectFragment.setDoneClickListener(this::DoneClick);
        replaceFragment(filterAdjustLayout.getId(), filterAdjustFragment);
        replaceFragment(glitchBottomLayout.getId(), glitchFragment);
        textStickerFragment = TextStickerFragment.newInstance(TemplateView.stickerView, new TextSticker(TemplateActivity.this, textProperties));
        replaceFragment(textBottomLayout.getId(), textStickerFragment);
        replaceFragment(stickerBottomLayout.getId(), stickerFragment);
        replaceFragment(doodleBottomLayout.getId(), doodleFragment);
        replaceFragment(waterMarkBottomLayout.getId(), waterMarkFragment);
    }

    /**
     * Shows or hides loadingDialog while blocking window touches with FLAG_NOT_TOUCHABLE; nothing
     * happens when the activity is finishing, and a repeated call with the same value does
     * nothing.
     */
    public void showLoading(boolean show) {
        if (loadingDialog != null && !isFinishing()) {
            if (show) {
                if (!loadingDialog.isShowing()) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog.isShowing()) {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onFilterResetClicked(int position, int filterProgress) {
        new LoadBitmapWithFilter(this, position, filterProgress).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean fromUser, int progress) {


    }

    @Override
    public void onFilterSeekBarMove(boolean fromUser, int progress) {


    }

    @Override
    public void onFilterSeekBarMoveEnd(int position, boolean fromUser, int progress) {
        new LoadBitmapWithFilter(this, position, progress).execute();

    }

    @Override
    public void onFilterSelect(int position, int progress) {
        new LoadBitmapWithFilter(this, position, progress).execute();

        drawCurrentBorder();
    }

    /**
     * Applies a filter choice: onPreExecute writes position, strength and premium flag to the
     * selected slot's model, or to every slot and the global model; doInBackground renders the
     * affected slots from their stored filter, adjust and glitch settings; onPostExecute sets the
     * bitmaps.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        Integer filterPosition;
        Integer filterProgress;

        public LoadBitmapWithFilter(Context context, Integer filterPosition, Integer filterProgress) {
            this.filterPosition = filterPosition;
            this.filterProgress = filterProgress;
            this.context = context;
        }

        @Override
        protected List doInBackground(Integer[] objects) {
            try {

                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (TemplateView.handlingImageView != null) {
                    // One bitmap for the selected slot, read back as entry 0.
                    Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, TemplateView.handlingImageView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                    bitmapList.add(filterBitmap);

                } else {
                    // All slots in list order, with null kept for a failed render so entry i still
                    // belongs to slot i.
                    IntStream.range(0, touchImageviewTemplateList.size()).mapToObj(i -> templateForBitmap(i)).forEach(touchImageviewTemplate -> {
                        Bitmap filterBitmap1 = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, touchImageviewTemplate, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                        if (filterBitmap1 != null) {
                            bitmapList.add(filterBitmap1);
                        } else {
                            bitmapList.add(null);
                        }
                    });
                }

                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ArrayList<Bitmap>();

        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();

            if (TemplateView.handlingImageView != null) {
                TemplateView.handlingImageView.templateOperationalModel.setFilterPosition(filterPosition);
                TemplateView.handlingImageView.templateOperationalModel.setFilterProgress(filterProgress);
                // The premium flag follows whether the position appears in the fragment's premium
                // list; the reset tasks later revert flagged slots.
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    TemplateView.handlingImageView.templateOperationalModel.setPremium(true);
                } else {
                    TemplateView.handlingImageView.templateOperationalModel.setPremium(false);
                }
            } else {
                for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                    TouchImageviewTemplate imageview = touchImageviewTemplateList.get(i);
                    imageview.templateOperationalModel.setFilterPosition(filterPosition);
                    imageview.templateOperationalModel.setFilterProgress(filterProgress);

                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                        imageview.templateOperationalModel.setPremium(true);
                    } else {
                        imageview.templateOperationalModel.setPremium(false);
                    }
                }

                globalOperationalModel.setFilterPosition(filterPosition);
                globalOperationalModel.setFilterProgress(filterProgress);
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    globalOperationalModel.setPremium(true);
                } else {
                    globalOperationalModel.setPremium(false);
                }
            }

        }


        private static TouchImageviewTemplate templateForBitmap(int index) {
            return touchImageviewTemplateList.get(index);
        }

        @Override
        protected void onPostExecute(List list) {
            // An empty list changes no bitmaps; the wait dialog closes either way.
            if (list.size() != 0) {
                if (TemplateView.handlingImageView != null) {

                    TemplateView.handlingImageView.isImageSetFilter = true;
                    TemplateView.handlingImageView.setImageBitmap((Bitmap) list.get(0));

                } else {

                    // A null entry leaves that slot's bitmap as it was.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            TemplateView.touchImageviewTemplateList.get(i).isImageSetFilter = true;
                            TemplateView.touchImageviewTemplateList.get(i).setImageBitmap((Bitmap) list.get(i));
                        }
                    }
                }

                templateView.invalidate();
            }
            waitDialog.dismiss();
        }

    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int progress) {

    }

    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int progress) {

        updateAdjustModelAsync(progress);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int progress) {
        // Queued on the same single-thread executor as the model updates, so the render starts
        // only after every earlier value has been written; the AsyncTask is created and started on
        // the main thread.
        executorService.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(TemplateActivity.this).execute()));
    }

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

        if (TemplateView.handlingImageView != null) {
            // The stored value is read at the adapter's selected index, from the slot or the
            // global model.
            filterAdjustFragment.adjustSeekbar.setProgress(TemplateView.handlingImageView.templateOperationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
        } else {
            filterAdjustFragment.adjustSeekbar.setProgress(globalOperationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
        }
    }

    /**
     * Re-renders after an adjust change; updateAdjustModel has already written the values, so
     * onPreExecute only shows the wait dialog.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;

        public LoadBitmapWithAdjust(Context context) {
            this.context = context;
        }


        private static TouchImageviewTemplate templateForBitmap(int index) {
            return touchImageviewTemplateList.get(index);
        }

        /**
         * Adds one rendered bitmap per slot, null on failure, keeping entry order equal to slot
         * order.
         */
        private void addFilteredBitmap(List<Bitmap> bitmaps, TouchImageviewTemplate template) {
            Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(
                    TemplateActivity.this, template, gpuImage,
                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null
            );
            if (filterBitmap != null) {
                bitmaps.add(filterBitmap);
            } else {
                bitmaps.add(null);
            }
        }

        @Override
        protected List doInBackground(Integer[] objects) {

            try {

                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (TemplateView.handlingImageView != null) {
                    Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, TemplateView.handlingImageView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                    bitmapList.add(filterBitmap);

                } else {
                    IntStream.range(0, touchImageviewTemplateList.size()).mapToObj(i -> templateForBitmap(i)).forEach(touchImageviewTemplate -> addFilteredBitmap(bitmapList, touchImageviewTemplate));
                }
                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ArrayList<Bitmap>();
        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();
        }

        @Override
        protected void onPostExecute(List list) {
            if (list.size() != 0) {
                if (TemplateView.handlingImageView != null) {

                    TemplateView.handlingImageView.isImageSetFilter = true;
                    TemplateView.handlingImageView.setImageBitmap((Bitmap) list.get(0));

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            TemplateView.touchImageviewTemplateList.get(i).isImageSetFilter = true;
                            TemplateView.touchImageviewTemplateList.get(i).setImageBitmap((Bitmap) list.get(i));
                        }
                    }
                }

                templateView.invalidate();
            }
            // Adapter values are refreshed after rendering too, from the slot or the global model.
            if (TemplateView.handlingImageView != null) {
                filterAdjustFragment.adjustAdapter.changeValueList(TemplateView.handlingImageView.templateOperationalModel.getAdjustModel().getAdjustDataList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(globalOperationalModel.getAdjustModel().getAdjustDataList());

            }
            waitDialog.dismiss();
        }
    }

    @Override
    public void onGlitchSelect(int position) {
        if (position == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (position < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
                glitchFragment.glitchSeekbar1.setProgress(-20);

            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
                glitchFragment.glitchSeekbar1.setProgress(20);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        new LoadBitmapWithGlitch(TemplateActivity.this, glitchFragment.glitchSeekbar1.getProgress(), position).execute();
        drawCurrentBorder();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean fromUser, int progress) {


    }

    @Override
    public void onGlitchSeekBarMove(boolean fromUser, int progress) {


    }

    @Override
    public void onGlitchSeekBarMoveEnd(boolean fromUser, int progress) {
        new LoadBitmapWithGlitch(TemplateActivity.this, progress, glitchFragment.glitchAdapter.currentSelectItem).execute();
    }


    /**
     * Same flow as LoadBitmapWithFilter, writing glitch position, strength and premium glitch flag
     * before rendering.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        int glitchProgress;
        int glitchPosition;

        public LoadBitmapWithGlitch(Context context, int glitchProgress, int glitchPosition) {
            this.context = context;
            this.glitchProgress = glitchProgress;
            this.glitchPosition = glitchPosition;
        }


        private static TouchImageviewTemplate templateForBitmap(int index) {
            return touchImageviewTemplateList.get(index);
        }

        private void addFilteredBitmap(List<Bitmap> bitmaps, TouchImageviewTemplate template) {
            Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(
                    TemplateActivity.this, template, gpuImage,
                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null
            );
            if (filterBitmap != null) {
                bitmaps.add(filterBitmap);
            } else {
                bitmaps.add(null);
            }
        }

        @Override
        protected List doInBackground(Integer[] objects) {

            try {

                List<Bitmap> bitmapList = new ArrayList<>();
                if (TemplateView.handlingImageView != null) {
                    Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, TemplateView.handlingImageView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                    bitmapList.add(filterBitmap);

                } else {
                    IntStream.range(0, touchImageviewTemplateList.size()).mapToObj(i -> templateForBitmap(i)).forEach(touchImageviewTemplate -> addFilteredBitmap(bitmapList, touchImageviewTemplate));
                }

                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ArrayList<Bitmap>();

        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();
            // Position 0 forces strength -20, the same value the reset task stores.
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }
            if (TemplateView.handlingImageView != null) {
                TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                TemplateView.handlingImageView.templateOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                    TemplateView.handlingImageView.templateOperationalModel.setPremiumGlitch(true);
                } else {
                    TemplateView.handlingImageView.templateOperationalModel.setPremiumGlitch(false);
                }
            } else {
                IntStream.range(0, touchImageviewTemplateList.size()).mapToObj(i -> templateForGlitch(i)).forEach(touchImageviewTemplate -> {
                    touchImageviewTemplate.templateOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                    touchImageviewTemplate.templateOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                        touchImageviewTemplate.templateOperationalModel.setPremiumGlitch(true);
                    } else {
                        touchImageviewTemplate.templateOperationalModel.setPremiumGlitch(false);
                    }
                });

                globalOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                globalOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
                    globalOperationalModel.setPremiumGlitch(true);
                } else {
                    globalOperationalModel.setPremiumGlitch(false);
                }
            }
        }


        @Override
        protected void onPostExecute(List list) {
            if (!list.isEmpty()) {
                if (TemplateView.handlingImageView != null) {

                    TemplateView.handlingImageView.isImageSetFilter = true;
                    TemplateView.handlingImageView.setImageBitmap((Bitmap) list.get(0));


                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            TemplateView.touchImageviewTemplateList.get(i).isImageSetFilter = true;
                            TemplateView.touchImageviewTemplateList.get(i).setImageBitmap((Bitmap) list.get(i));
                        }
                    }

                }

                templateView.invalidate();
            }
            waitDialog.dismiss();
        }

        private static TouchImageviewTemplate templateForGlitch(int index) {
            return touchImageviewTemplateList.get(index);
        }
    }


    /**
     * Reverts premium filters: onPreExecute sets filter position 0 on each model flagged premium;
     * doInBackground renders only flagged slots holding an image; onPostExecute walks the slots
     * again with the same test, takes bitmaps from the front of the list and clears the flags.
     */
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        @Override
        protected List doInBackground(Integer[] objects) {
            try {

                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                    TouchImageviewTemplate touchImageviewTemplate = touchImageviewTemplateList.get(i);
                    // Flags are still set here and cleared only in onPostExecute, so both passes
                    // pick the same slots.
                    if (touchImageviewTemplate.templateOperationalModel.isPremium()) {
                        if (touchImageviewTemplate.isImageSet) {
                            Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, touchImageviewTemplate, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                            if (filterBitmap != null) {
                                bitmapList.add(filterBitmap);
                            } else {
                                bitmapList.add(null);
                            }
                        }
                    }
                }

                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ArrayList<Bitmap>();

        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();
            for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                TouchImageviewTemplate imageview = touchImageviewTemplateList.get(i);
                if (imageview.templateOperationalModel.isPremium()) {
                    imageview.templateOperationalModel.setFilterPosition(0);
                }
            }

            if (globalOperationalModel.isPremium()) {
                globalOperationalModel.setFilterPosition(0);
            }
        }

        @Override
        protected void onPostExecute(List list) {
            if (list.size() != 0) {
                for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                    TouchImageviewTemplate imageview = touchImageviewTemplateList.get(i);
                    if (imageview.templateOperationalModel.isPremium() && imageview.isImageSet) {
                        imageview.templateOperationalModel.setPremium(false);
                        // Example: slots 0 and 2 flagged and filled give [b0, b2]; slot 0 takes b0
                        // and removes it, then slot 2 finds b2 at the front.
                        if (list.get(0) != null) {
                            imageview.isImageSetFilter = true;
                            imageview.setImageBitmap((Bitmap) list.get(0));
                        }
                        list.remove(0);
                    }
                }

                templateView.invalidate();

                // The global flag is cleared only when some slot bitmap came back.
                if (globalOperationalModel.isPremium()) {
                    globalOperationalModel.setPremium(false);
                }
            }
            waitDialog.dismiss();

        }

    }

    /**
     * Glitch counterpart: flagged models get glitch position 0 and strength -20, flagged filled
     * slots are re-rendered, and bitmaps are matched back in slot order before the flags clear.
     */
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        @Override
        protected List doInBackground(Integer[] objects) {
            try {

                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                    TouchImageviewTemplate touchImageviewTemplate = touchImageviewTemplateList.get(i);
                    if (touchImageviewTemplate.templateOperationalModel.isPremiumGlitch()) {
                        if (touchImageviewTemplate.isImageSet) {
                            Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, touchImageviewTemplate, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
                            if (filterBitmap != null) {
                                bitmapList.add(filterBitmap);
                            } else {
                                bitmapList.add(null);
                            }
                        }
                    }
                }

                return bitmapList;
            } catch (Exception e) {
                return new ArrayList<Bitmap>();
            }

        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();
            for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                TouchImageviewTemplate imageview = touchImageviewTemplateList.get(i);

                if (imageview.templateOperationalModel.isPremiumGlitch()) {
                    imageview.templateOperationalModel.getGlitchModel().setGlitchPosition(0);
                    imageview.templateOperationalModel.getGlitchModel().setGlitchProgress(-20);
                }
            }

            if (globalOperationalModel.isPremiumGlitch()) {
                globalOperationalModel.getGlitchModel().setGlitchPosition(0);
                globalOperationalModel.getGlitchModel().setGlitchProgress(-20);
            }
        }

        @Override
        protected void onPostExecute(List list) {
            if (list.size() != 0) {
                for (int i = 0; i < touchImageviewTemplateList.size(); i++) {
                    TouchImageviewTemplate imageview = touchImageviewTemplateList.get(i);
                    if (imageview.templateOperationalModel.isPremiumGlitch() && imageview.isImageSet) {
                        imageview.templateOperationalModel.setPremiumGlitch(false);
                        if (list.get(0) != null) {
                            imageview.isImageSetFilter = true;
                            imageview.setImageBitmap((Bitmap) list.get(0));
                        }
                        list.remove(0);
                    }
                }

                templateView.invalidate();

                if (globalOperationalModel.isPremiumGlitch()) {
                    globalOperationalModel.setPremiumGlitch(false);
                }
            }
            waitDialog.dismiss();

        }

    }

    @Override
    public void onColorSelect(int tabIndex, int index) {
        TemplateView.doodleView.setBrushColor(tabIndex);
    }

    @Override
    public void onTextSelect(int paintSize, int paintColor, int paintBackGroundColor, int paintStrokeColor, Typeface newTypeFace) {
        // Text doodle: mode 6 is set only when not already active, then size, colors and an
        // optional typeface are applied.
        if (TemplateView.doodleView.getBrushDrawingMode() != 6) {
            TemplateView.doodleView.setDrawMode(6);
        }

        TemplateView.doodleView.setBrushDrawingMode(true);
        TemplateView.doodleView.setBrushSize(paintSize);
        TemplateView.doodleView.setTxtPaintColor(paintColor);
        TemplateView.doodleView.setTxtBGColor(paintBackGroundColor);
        TemplateView.doodleView.setTxtStrokeColor(paintStrokeColor);


        if (newTypeFace != null) {
            TemplateView.doodleView.setTxtPaintTypeFace(newTypeFace);
        }
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel doodleTextStyleModel, String text) {
        TemplateView.doodleView.setDoodleStyle(doodleTextStyleModel, text);
    }

    @Override
    public void onPatternSelect(Drawable path) {
        if (TemplateView.doodleView.getBrushDrawingMode() != 1) {
            TemplateView.doodleView.setDrawMode(1);
        }
        TemplateView.doodleView.setBrushDrawable(path);
    }

    @Override
    public void onLineSelect(int tabIndex, int index) {
        if (TemplateView.doodleView.getBrushDrawingMode() != 1) {
            TemplateView.doodleView.setDrawMode(1);
        }
        TemplateView.doodleView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        TemplateView.doodleView.setBrushDrawingMode(true);
        TemplateView.doodleView.setBrushSize(index);
    }

    @Override
    public void onNeonSelect(int tabIndex, int index) {
        if (TemplateView.doodleView.getBrushDrawingMode() != 2) {
            TemplateView.doodleView.setDrawMode(2);
        }
        TemplateView.doodleView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        TemplateView.doodleView.setBrushDrawingMode(true);
        TemplateView.doodleView.setBrushSize(index);

    }

    @Override
    public void onMagicSelect(boolean is, DrawBitmapModel drawBitmapModel, int tabIndex) {
        // A true flag sets a distance of 3, otherwise 0, before selecting mode 3 and the given
        // magic brush.
        int setDistance = 0;
        if (is) {
            setDistance = 3;
        }
        TemplateView.doodleView.setDistance(setDistance);
        if (TemplateView.doodleView.getBrushDrawingMode() != 3) {
            TemplateView.doodleView.setDrawMode(3);
        }
        TemplateView.doodleView.setCurrentMagicBrush(drawBitmapModel);
        TemplateView.doodleView.setBrushDrawingMode(true);
        TemplateView.doodleView.setBrushSize(tabIndex);
    }

    @Override
    public void onDashSelect(int tabIndex, int index) {

        if (TemplateView.doodleView.getBrushDrawingMode() != 5) {
            TemplateView.doodleView.setDrawMode(5);
        }
        TemplateView.doodleView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        TemplateView.doodleView.setBrushDrawingMode(true);
        TemplateView.doodleView.setBrushSize(index);
    }

    @Override
    public void onEraseSelect() {
        if (TemplateView.doodleView.getBrushDrawingMode() != 4) {
            TemplateView.doodleView.brushEraser();
        }
    }

    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        TemplateView.doodleView.setBrushEraserSize(progress);
        TemplateView.doodleView.brushEraser();
    }

    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        TemplateView.doodleView.setBrushSize(progress);
    }

    @Override
    public void onSelectSticker(Bitmap bitmap) {
        int containerWidth = TemplateView.stickerView.getWidth();
        int containerHeight = TemplateView.stickerView.getHeight();

        int newWidth = containerWidth * 50 / 100;
        int newHeight = containerHeight * 50 / 100;

        Drawable drawableSticker = new BitmapDrawable(getResources(), bitmap);


        DrawableSticker resizedSticker = new DrawableSticker(drawableSticker, newWidth, newHeight);
        TemplateView.stickerView.addSticker(resizedSticker);
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent intent = new Intent(TemplateActivity.this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {

    }

    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker currentSticker = TemplateView.stickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setAlpha(progress);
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
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    @Override
    public void finishCrop(Bitmap croppedBitmap) {
        if (TemplateView.handlingImageView != null && croppedBitmap != null) {
            TemplateView.handlingImageView.setOriginalBitmap(croppedBitmap);
            Bitmap filterBitmap = utils.apply_Filter_Adjust_Glitch(TemplateActivity.this, TemplateView.handlingImageView, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null);
            TemplateView.handlingImageView.setImageBitmap(filterBitmap);

        }
    }

    public void rotateImageArea(int angle) {
        if (TemplateView.handlingImageView == null) return;

        // Both originalBitmap and the shown bitmap are rotated by the same angle.
        TemplateView.handlingImageView.originalBitmap = utils.rotateBitmap(TemplateView.handlingImageView.originalBitmap, angle);
        Bitmap rotatedBitmap = utils.rotateBitmap(TemplateView.handlingImageView.getBitmap(), angle);
        TemplateView.handlingImageView.setImageBitmap(rotatedBitmap);
    }

    /**
     * Path count when doodle mode was entered; exitDoodleMode may overwrite it with the number of
     * new paths.
     */
    private int doodlePathCount = 0;

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    @Override
    public void onAdjustResetClicked() {
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        updateAdjustModelAsync(0);
        executorService.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(TemplateActivity.this).execute()));
    }

    @Override
    public void onAdjustFilterTabSelect(int type) {
        if (type == 0) {
            visibleFilter();
            drawCurrentBorder();
        } else {
            visibleAdjust();
            drawCurrentBorder();
        }
    }


    @Override
    public void onGlitchClose() {
        onBackPressed();
    }


    @Override
    public void textDone() {
        onBackPressed();
    }

    @Override
    public void lowerCase(boolean status) {
        currentTextSticker.getAddTextProperties().setLowerCase(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void noneCase(boolean status) {
        currentTextSticker.getAddTextProperties().setNoneCase(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void upperCase(boolean status) {
        currentTextSticker.getAddTextProperties().setUpperCase(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bothCase(boolean status) {
        currentTextSticker.getAddTextProperties().setBothCase(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void shadowColor(int color, int index) {
        currentTextSticker.getAddTextProperties().setShadow(color != 0);
        currentTextSticker.getAddTextProperties().setColorShadow(color);
        currentTextSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        currentTextSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        currentTextSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        currentTextSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        currentTextSticker.getAddTextProperties().setTextShadowIndex(index);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }


    @Override
    public void angle(int angle) {
        // The same value goes to both offsets, e.g. 10 gives dx 10 and dy 10.
        currentTextSticker.getAddTextProperties().setShadow(true);
        currentTextSticker.getAddTextProperties().setDy(angle);
        currentTextSticker.getAddTextProperties().setDx(angle);

        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void distance(int distance) {
        // Distance, opacity and blur each turn the shadow on before changing their one value.
        currentTextSticker.getAddTextProperties().setShadow(true);
        currentTextSticker.getAddTextProperties().setShadowDistance(distance);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void shadowOpacity(int opacity) {
        currentTextSticker.getAddTextProperties().setShadow(true);
        currentTextSticker.getAddTextProperties().setShadowAlpha(opacity);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void blur(int radius) {
        currentTextSticker.getAddTextProperties().setShadow(true);
        currentTextSticker.getAddTextProperties().setRadius(radius);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void neonColor(int color, int index) {
        // Solid neon: gradient off and cleared, neon on, color stored as given including 0; the
        // radius is written back unchanged.
        currentTextSticker.getAddTextProperties().setNeonGradient(false);
        currentTextSticker.getAddTextProperties().setNeonEnabled(true);
        if (color != 0) {
            currentTextSticker.getAddTextProperties().setNeonColor(color);
        } else {
            currentTextSticker.getAddTextProperties().setNeonColor(0);
        }
        currentTextSticker.getAddTextProperties().setGradientNeonColor(null, 0);
        currentTextSticker.getAddTextProperties().setNeonColorIndex(index == -1 ? -1 : index);
        currentTextSticker.getAddTextProperties().setNeonRadius(currentTextSticker.getAddTextProperties().getNeonRadius());
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void neonGradientColor(int[] color, int index) {
        // Gradient neon is on only for a non-null color array.
        currentTextSticker.getAddTextProperties().setNeonGradient(color != null);
        currentTextSticker.getAddTextProperties().setNeonRadius(currentTextSticker.getAddTextProperties().getNeonRadius());
        currentTextSticker.getAddTextProperties().setNeonEnabled(true);
        currentTextSticker.getAddTextProperties().setNeonColorIndex(index);
        currentTextSticker.getAddTextProperties().setGradientNeonColor(color == null ? null : color, 50f);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void neonBlur(int radius) {
        // The color is written back unchanged; only the radius changes, and neon is turned on.
        currentTextSticker.getAddTextProperties().setNeonColor(currentTextSticker.getAddTextProperties().getNeonColor());
        currentTextSticker.getAddTextProperties().setNeonRadius(radius);
        currentTextSticker.getAddTextProperties().setNeonEnabled(true);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }


    @Override
    public void underLine(boolean status) {
        currentTextSticker.getAddTextProperties().setUnderLine(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bold(boolean status) {
        currentTextSticker.getAddTextProperties().setBold(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void italic(boolean status) {
        currentTextSticker.getAddTextProperties().setItalic(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void centerLine(boolean status) {
        currentTextSticker.getAddTextProperties().setCenterLine(status);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bgColor(int color, int index) {
        currentTextSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        currentTextSticker.getAddTextProperties().setBackgroundBorder(textStickerFragment.binding.seekbarCorner.getProgress());
        currentTextSticker.getAddTextProperties().setSetBGGradient(false);
        currentTextSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        currentTextSticker.getAddTextProperties().setBubbleImage(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginLeft(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginTop(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginRight(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginBottom(0);
        currentTextSticker.getAddTextProperties().setGradientBackgroundColor(null, 0f);
        currentTextSticker.getAddTextProperties().setBackgroundColor(color);
        currentTextSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        if (color != 0) {
            currentTextSticker.getAddTextProperties().setShowBackground(true);
        } else {
            currentTextSticker.getAddTextProperties().setShowBackground(false);
        }
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bgGradientColor(int[] color, int index) {
        // Gradient background clears the solid color and bubble settings and shows only for a
        // non-null array.
        currentTextSticker.getAddTextProperties().setSetBGGradient(color != null);
        currentTextSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        currentTextSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        currentTextSticker.getAddTextProperties().setShowBackground(color != null);
        currentTextSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        currentTextSticker.getAddTextProperties().setBubbleImage(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginLeft(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginTop(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginRight(0);
        currentTextSticker.getAddTextProperties().setBubbleMarginBottom(0);
        currentTextSticker.getAddTextProperties().setBackgroundColor(0);
        currentTextSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        currentTextSticker.getAddTextProperties().setGradientBackgroundColor(color == null ? null : color, 90f);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }


    @Override
    public void cornerRadius(int radius) {
        currentTextSticker.getAddTextProperties().setBackgroundBorder(radius);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bgOpacity(int opacity) {
        currentTextSticker.getAddTextProperties().setBackgroundAlpha(opacity);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void style(AddTextProperties addTextProperties, int index) {
        currentTextSticker.refreshTextSticker(addTextProperties);
        TemplateView.stickerView.invalidate();
        saveNameStickerProperties(null);
    }

    @Override
    public void borderColor(int color, int index) {
        // The border shows for any index other than -1, with its size taken from the stroke bar.
        currentTextSticker.getAddTextProperties().setBorderGradient(false);
        currentTextSticker.getAddTextProperties().setShowBorder(index != -1);
        currentTextSticker.getAddTextProperties().setBorderColorIndex(index);
        currentTextSticker.getAddTextProperties().setBorderSize(textStickerFragment.binding.seekbarStroke.getProgress());
        currentTextSticker.getAddTextProperties().setColorBorder(color);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void borderGradientColor(int[] color, int index) {
        // A gradient border clears the solid border color and shows only for a non-null array.
        currentTextSticker.getAddTextProperties().setBorderGradient(color != null);
        currentTextSticker.getAddTextProperties().setShowBorder(color != null);
        currentTextSticker.getAddTextProperties().setColorBorder(0);
        currentTextSticker.getAddTextProperties().setBorderColorIndex(index == -1 ? -1 : index);
        currentTextSticker.getAddTextProperties().setGradientBorderColor(color == null ? null : color, 90f);
        int borderSize = textStickerFragment.binding.seekbarStroke.getProgress();
        currentTextSticker.getAddTextProperties().setBorderSize(borderSize);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void strokeWidth(int borderSize) {
        // A size of 0 hides the border.
        currentTextSticker.getAddTextProperties().setShowBorder(borderSize != 0);
        currentTextSticker.getAddTextProperties().setBorderSize(borderSize);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void textColor(int color, int index) {
        currentTextSticker.getAddTextProperties().setTextGradient(false);
        currentTextSticker.setHighlight(false);
        currentTextSticker.getAddTextProperties().setHasPerLetterColors(false);
        currentTextSticker.getAddTextProperties().setTextColorIndex(index);
        currentTextSticker.getAddTextProperties().setGradientColors(null, 0f);
        currentTextSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        currentTextSticker.getAddTextProperties().setTextColor(color);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void textOpacity(int opacity) {
        currentTextSticker.setHighlight(false);
        currentTextSticker.getAddTextProperties().setTextAlpha(opacity);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void textGradientColor(int[] colors, int index) {
        // A gradient turns off highlight and per-letter colors and is on only for a non-null
        // array.
        currentTextSticker.getAddTextProperties().setTextGradient(colors != null);
        currentTextSticker.setHighlight(false);
        currentTextSticker.getAddTextProperties().setHasPerLetterColors(false);
        currentTextSticker.getAddTextProperties().setGradientColors(colors == null ? null : colors, 90f);
        currentTextSticker.getAddTextProperties().setTextColorIndex(index);
        currentTextSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void colorPalette(int index, List<Integer> colors) {
        if (index == 0) {
            currentTextSticker.getAddTextProperties().setHasPerLetterColors(false);
            currentTextSticker.getAddTextProperties().setStartIndex(0);
            currentTextSticker.getAddTextProperties().setEndIndex(0);
            currentTextSticker.getAddTextProperties().setHighlightColorIndex(index);
            currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
            return;
        }
        currentTextSticker.getAddTextProperties().setHasPerLetterColors(true);
        currentTextSticker.getAddTextProperties().setStartIndex(0);
        currentTextSticker.getAddTextProperties().setTextGradient(false);
        currentTextSticker.getAddTextProperties().setEndIndex(currentTextSticker.getAddTextProperties().getText().length());
        currentTextSticker.getAddTextProperties().setHighlightColorIndex(index);
        if (colors == null) {
            currentTextSticker.getAddTextProperties().setEachTextColorList(null);
        } else {
            currentTextSticker.getAddTextProperties().setEachTextColorList(colors);
        }
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void spacing(int spacing) {
        currentTextSticker.getAddTextProperties().setTextSpacing(spacing);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void lineSpacing(int spacing) {
        currentTextSticker.getAddTextProperties().setLineSpacingAddition(spacing);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void font(Typeface typeface, int index, String fontPath, int fontCategoryIndex) {
        currentTextSticker.getAddTextProperties().setFontCategoryIndex(fontCategoryIndex);
        currentTextSticker.getAddTextProperties().setFontName(typeface);
        currentTextSticker.getAddTextProperties().setFontIndex(index);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(fontPath);
    }

    @Override
    public void stickerSize(int textSize) {
        if (currentTextSticker != null) {
            currentTextSticker.getAddTextProperties().setTextSize(textSize);
            currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
            saveNameStickerProperties(null);
        }
    }

    @Override
    public void right() {
        // Alignment uses View's text alignment constants: END for right, CENTER, START for left.
        currentTextSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void center() {
        currentTextSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void left() {
        currentTextSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
        currentTextSticker.refreshTextSticker(currentTextSticker.getAddTextProperties());
        saveNameStickerProperties(null);
    }

    @Override
    public void bubble(AddTextProperties textPropertiesBubble, int bubbleIndex) {
        // A bubble preset replaces the sticker's properties as a whole.
        currentTextSticker.refreshTextSticker(textPropertiesBubble);
        saveNameStickerProperties(null);
    }

    @Override
    public void edit(boolean isNoBackground) {
        if (TemplateView.stickerView == null) {
            return;
        }

        // Type is saved before the sticker is replaced so the new one keeps plain or watermark
        // handling.
        ToolType mTextViewMode = currentTextSticker.getStickerType();
        currentTextSticker.setShow(false);
        TemplateView.stickerView.setHandlingSticker(null);

        textEditDialogFragment = TextEditDialogFragment.show(this, currentTextSticker.getAddTextProperties(), operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties addTextProperties) {
                textProperties = addTextProperties;
                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getLastHandlingSticker());
                currentTextSticker = new TextSticker(TemplateActivity.this, TemplateView.stickerView);
                currentTextSticker.setStickerType(mTextViewMode);
                TemplateView.stickerView.addSticker(currentTextSticker);
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(currentTextSticker.getAddTextProperties());
                }
                currentTextSticker.refreshTextSticker(textProperties);
                textStickerFragment.updateTextSticker(currentTextSticker);
                textStickerFragment.getVisibilityLayouts(1);
                saveNameStickerProperties(null);
            }

            @Override
            public void onBackButton() {
                if (operationTxtEditor.getText().equals("")) {
                    onBackPressed();
                    // Remove last handling sticker if text is empty
                    TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getLastHandlingSticker());
                } else {
                    TemplateView.stickerView.showLastHandlingSticker();
                }

            }
        };
        textEditDialogFragment.setOnTextEditorListener(textEditor);
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    @Override
    public void onNameLogoSelect(int position, AddTextProperties item) {

        if (TemplateView.stickerView == null) {
            return;
        }

        if (item.isNullModel()) {
            openTextEditor(ToolType.IS_NAME_STICKER, item.getId(), position);
        } else {
            item.setTextWidth((int) getResources().getDimension(R.dimen._50sdp));
            item.setTextHeight((int) getResources().getDimension(R.dimen._13sdp));
            item.setTextSize((int) getResources().getDimension(R.dimen._8sdp));

            // The old watermark's matrix is kept and copied into the new sticker, so its transform
            // carries over.
            Matrix savedMatrix = null;
            if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                savedMatrix = (TemplateView.stickerView.getWaterMarkSticker().getMatrix());

                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
            }

            TextSticker textSticker = new TextSticker(TemplateActivity.this, item);
            textSticker.setStickerType(ToolType.IS_NAME_STICKER);
            TemplateView.stickerView.addSticker(textSticker, 24);
            TemplateView.stickerView.setHandlingSticker(textSticker);

            if (savedMatrix != null) {
                textSticker.getMatrix().reset();
                textSticker.getMatrix().set(savedMatrix);
            }

            if (waterMarkFragment != null) {
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
            }
        }
    }


    @Override
    public void onFotoLogoSelect(int position, WaterMark fotoLogo) {
        if (TemplateView.stickerView == null) {
            return;
        }

        if (position == 0) {
            if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(TemplateActivity.this, getString(R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT).show();
            }
        } else {
            Matrix savedMatrix = null;
            if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                savedMatrix = (TemplateView.stickerView.getWaterMarkSticker().getMatrix());
                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
            }
            Drawable drawable = fotoLogo.getSocialIcon();
            // A new drawable from the constant state, then mutate, gives this sticker its own
            // drawable state, so changes to it don't reach the shared icon.
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                drawable = constantState.newDrawable();
            }
            Drawable mutableDrawable = drawable.mutate();

            DrawableSticker drawableSticker = new DrawableSticker(mutableDrawable, (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            TemplateView.stickerView.addSticker(drawableSticker, 24);
            if (savedMatrix != null) {
                // The saved matrix is copied into the sticker getWaterMarkSticker now returns.
                TemplateView.stickerView.getWaterMarkSticker().getMatrix().reset();
                TemplateView.stickerView.getWaterMarkSticker().getMatrix().set(savedMatrix);
            }
            TemplateView.stickerView.setHandlingSticker(drawableSticker);
        }
    }

    @Override
    public void onSocialLogoSelect(int position, WaterMark socialItem) {
        if (TemplateView.stickerView == null) {
            return;
        }

        if (socialItem.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    // Blank input adds nothing and leaves the current watermark.
                    if (addTextProperties.getText().trim().isEmpty()) {
                        return;
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("social_" + position, addTextProperties.getText().toString());
                    editor.apply();

                    Matrix savedMatrix = null;
                    if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                        savedMatrix = TemplateView.stickerView.getWaterMarkSticker().getMatrix();
                        TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());

                    }

                    Drawable drawable = socialItem.getSocialIcon();
                    Drawable.ConstantState constantState = drawable.getConstantState();
                    if (constantState != null) {
                        drawable = constantState.newDrawable();
                    }
                    Drawable mutableDrawable = drawable.mutate();

                    Drawable resizeDrawable = ContextCompat.getDrawable(TemplateActivity.this, R.drawable.fotogrid_1);

                    addTextProperties.setTextWidth(resizeDrawable.getIntrinsicWidth());
                    addTextProperties.setTextHeight(resizeDrawable.getIntrinsicHeight());
                    addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    addTextProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);

                    addTextProperties.setStartDrawable(mutableDrawable);
                    TextSticker fotoICONTextSticker = new TextSticker(TemplateActivity.this, addTextProperties);
                    fotoICONTextSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    // The preference key lets a later double-tap edit save new text under the same
                    // 'social_' key.
                    fotoICONTextSticker.setShadPrefKey("social_" + position);
                    TemplateView.stickerView.addSticker(fotoICONTextSticker, 24);
                    TemplateView.stickerView.setHandlingSticker(fotoICONTextSticker);
                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }

                    if (savedMatrix != null) {
                        fotoICONTextSticker.getMatrix().reset();
                        fotoICONTextSticker.getMatrix().set(savedMatrix);
                    }

                }

                @Override
                public void onBackButton() {

                }
            };
            textEditDialogFragment.setOnTextEditorListener(textEditor);

        } else {
            Matrix savedMatrix = null;
            if (TemplateView.stickerView.getWaterMarkSticker() != null) {
                savedMatrix = (TemplateView.stickerView.getWaterMarkSticker().getMatrix());
                TemplateView.stickerView.getStickers().remove(TemplateView.stickerView.getWaterMarkSticker());
            }

            Drawable drawable = socialItem.getSocialIcon();
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                drawable = constantState.newDrawable();
            }
            Drawable mutableDrawable = drawable.mutate();

            Drawable resizeDrawable = ContextCompat.getDrawable(this, R.drawable.fotogrid_1);
            // Non-name entries start from default properties with the social name as text.
            AddTextProperties addTextProperties = AddTextProperties.getDefaultProperties();

            addTextProperties.setTextWidth(resizeDrawable.getIntrinsicWidth());
            addTextProperties.setTextHeight(resizeDrawable.getIntrinsicHeight());
            addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            addTextProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
            addTextProperties.setText(socialItem.getSocialName());
            addTextProperties.setStartDrawable(mutableDrawable);

            TextSticker fotoICONTextSticker = new TextSticker(TemplateActivity.this, addTextProperties);
            fotoICONTextSticker.setShadPrefKey("social_" + position);

            fotoICONTextSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            TemplateView.stickerView.addSticker(fotoICONTextSticker, 24);
            TemplateView.stickerView.setHandlingSticker(fotoICONTextSticker);

            if (savedMatrix != null) {
                fotoICONTextSticker.getMatrix().reset();
                fotoICONTextSticker.getMatrix().set(savedMatrix);
            }
        }
    }

    /**
     * Saves the template as an image: onPreExecute shows loading, closes editing UI and reads
     * folder, format and width; doInBackground renders on the main thread and writes the file;
     * onPostExecute opens ShareActivity or shows an error.
     */
    class SaveTemplateAsFile extends AsyncTask<Bitmap, String, String> {
        File saveFolder;
        boolean saveAsPng;
        int outputWidth;
        View templateLayout;
        String fileNamePrefix;

        public SaveTemplateAsFile(View templateLayout, String fileNamePrefix) {
            this.templateLayout = templateLayout;
            this.fileNamePrefix = fileNamePrefix;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                String savedPath = null;
                // A missing folder is created; if that fails the save returns null.
                if (!saveFolder.exists() && !saveFolder.mkdirs()) {
                    return null;
                }
                int width = templateLayout.getWidth();
                int height = templateLayout.getHeight();
                // Height keeps the layout's aspect ratio: a 1080 by 1350 layout at 4096 wide gives
                // round(1350 × 4096 / 1080) = 5120.
                int outputHeight = Math.round(height * ((float) outputWidth / width));
                // Drawing a view belongs on the main thread, so the render is posted there and
                // this background thread blocks on get() until the bitmap is ready.
                FutureTask<Bitmap> renderTask = new FutureTask<>(() -> utils.creatViewToBitmap(templateLayout, outputWidth, outputHeight));
                mainHandler.post(renderTask);
                Bitmap bitmap = renderTask.get();
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The file name is the prefix plus a yyyyMMdd_HHmmss stamp, with .png or .jpg.
                String fileName = saveAsPng ? fileNamePrefix + "_" + timeStamp + ".png" : fileNamePrefix + "_" + timeStamp + ".jpg";
                File file = new File(saveFolder, fileName);
                // The gallery is told about the file only after a successful write; any failure
                // leaves savedPath null.
                if (bitmap != null && utils.saveImageToGallery(file, bitmap, saveAsPng)) {
                    utils.notifySystemGallery(TemplateActivity.this, file);
                    savedPath = file.getAbsolutePath();
                }
                return savedPath;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String savedPath) {
            // Loading ends in every case; a null path shows an error toast, otherwise
            // ShareActivity receives the path and the source 'Template'.
            showLoading(false);
            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(TemplateActivity.this, ShareActivity.class);
            intent.putExtra(Constants.INT_STORE_PATH, savedPath);
            intent.putExtra("From", "Template");
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            // onPreExecute already runs on the main thread, so this cleanup runs immediately: slot
            // and sticker selection cleared, text panel closed and other open panels backed out
            // before the layout is rendered.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    templateView.performClick();
                    TemplateView.stickerView.setHandlingSticker(null);
                    closeTextEditor();
                    if (isAnyViewVisible(imageOperationLayout, userSelectBottomLayout, filterAdjustLayout, glitchBottomLayout, textBottomLayout, stickerBottomLayout)) {
                        onBackPressed();
                        drawCurrentBorder();
                    }
                }
            });
            // Android 10 (Q) and later save under DCIM; older versions under the external storage
            // root, both in the folder_name folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                saveFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TemplateActivity.this);
            // A 'photoformate' value other than .jpg means PNG, and a 'photosize' value other than
            // 4096 means 1920 pixels wide; the defaults are .jpg and 4096.
            String photoFormat = preferences.getString("photoformate", ".jpg");
            String photoSize = preferences.getString("photosize", "4096");
            if (photoFormat.equalsIgnoreCase(".jpg")) {
                saveAsPng = false;
            } else {
                saveAsPng = true;
            }
            if (photoSize.equalsIgnoreCase("4096")) {
                outputWidth = 4096;
            } else {
                outputWidth = 1920;
            }
        }
    }


}
