package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    ConstraintLayout canvasLayout;
    SpotsDialog loadingDialog3;
    com.google.android.gms.ads.AdView bannerAdView;
    public long lastAdLoadTimeMillis;
    AdRequest adRequest;
    Dialog loadingDialog;
    boolean rewardedAdLoading;
    RewardedInterstitialAd rewardedInterstitialAd;

    private void setupAds() {

        // Subscribers get both banner containers hidden and no ad of any kind is requested.
        if (IAPPrfs.isUserSubscribed(FreeStyleActivity.this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            // The ads dialog exists only for non-subscribers, so it stays null for subscribers.
            loadingDialog3 = new SpotsDialog(FreeStyleActivity.this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            // Without consent, no banner, interstitial or rewarded request is made and both
            // containers stay hidden.
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                if (Utils.checkInternet(FreeStyleActivity.this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    // Exactly one of the two containers is made visible, chosen by remote config.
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

                loadRewardedInterstitialAd();
                // The interstitial depends on its own remote flag, while both rewarded loads run
                // whenever consent allows, even without internet or banners.
                if (MyRemoteConfig.getInstance().isIs_show_freestyle_inter()) {
                    loadInterstitialAd();
                }
                loadRewardedAd();
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Static pass-through so code holding only the activity reference can run its pending action.
     */
    static void callPerformPendingAction(FreeStyleActivity activity) {
        activity.performPendingAction();
    }

    private void loadBannerAd(boolean collapsible, String adMobAdUnitId, TextView adsLoader, FrameLayout adsLoaderContainer) {
        bannerAdView = new com.google.android.gms.ads.AdView(this);
        bannerAdView.setAdUnitId(adMobAdUnitId);

        // The adaptive height is computed for a fixed width of 360 dp, not the container's
        // measured width.
        AdSize customAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FreeStyleActivity.this, (int) 360);
        bannerAdView.setAdSize(customAdSize);
        // Each call builds a new AdView, so the container is cleared first to hold only the latest
        // one.
        adsLoaderContainer.removeAllViews();
        adsLoaderContainer.addView(bannerAdView);
        adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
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
                // Here collapsible only decides what a failure does: true hands off once to the
                // fallback unit with false, false hides the loader and container.
                if (collapsible) {
                    // Retry once with the fallback ad unit
                    FreeStyleActivity.loadFallbackBannerAd(FreeStyleActivity.this, false, "YOUR_FALLBACK_BANNER_AD_UNIT_ID", adsLoader, adsLoaderContainer);
                } else {
                    // Both views are hidden so no empty placeholder remains after the last attempt
                    // fails.
                    adsLoader.setVisibility(View.GONE);
                    adsLoaderContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks when a banner last loaded successfully; failures leave it unchanged.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                // The loading label gives way to the filled container only after a successful
                // load.
                adsLoader.setVisibility(View.GONE);
                adsLoaderContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Static pass-through to applyRatio for the given model.
     */
    static void callApplyRatio(FreeStyleActivity activity, RatioModel model) {
        activity.applyRatio(model);
    }

    private void loadRewardedInterstitialAd() {

        // Loads only while no ad is cached; after a failure the field stays null, so the next call
        // tries again.
        if (rewardedInterstitialAd == null) {
            rewardedAdLoading = true;
            RewardedInterstitialAd.load(
                this,
                "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        // The flag is cleared on success and on failure, so it is true only while
                        // a request is outstanding.
                        rewardedAdLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        rewardedInterstitialAd = null;
                        rewardedAdLoading = false;
                    }
                }
            );
        }
    }

    /**
     * Static pass-through to handleText with the given text.
     */
    static void callHandleText(FreeStyleActivity activity, String text) {
        activity.handleText(text);
    }

    private void saveFreeStyleImage() {
        // No bitmaps are passed; the task gets the canvas layout and the string resource through
        // its constructor.
        new SaveFreeStyleAsFile(canvasLayout, getString(R.string.save_image_freeStyle)).execute(new Bitmap[0]);
    }
}
