/*
 * Shows a saved image after an edit and offers ways to share it, view it full screen, remove ads,
 * or start another project of the same kind. onCreate reads the From and store-path extras. It
 * then decides from subscription, connectivity, remote config and ad consent whether to request a
 * medium-rectangle banner, an adaptive banner or a native ad, and fills an other-apps strip from
 * the network or from a local database cache. The image file is wrapped once in a FileProvider
 * content Uri, which each share intent attaches. The make-another button picks an image-selector
 * launcher by the From value, and each launcher's callback forwards the chosen paths to the
 * matching editing screen.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.brilezo.lib.adapter.JsonRecyclerAdapter;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.picsew.activitys.PicSewActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.AppRater;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DBHelper;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Share Screen Component
 * Displays final stored image with: RemoveAds, Home, Share, Preview options
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only delegates to the base class; image selections come back through the
     * ActivityResultLauncher callbacks set up in registerLaunchers, not through this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Outer-instance reference used as the Context inside anonymous callbacks and for Glide, where
     * a bare this would mean the inner class.
     */
    Activity hostActivity = ShareActivity.this;
    /**
     * Media filter passed to every image-chooser call in this screen, so each make-another flow
     * selects images.
     */
    int mediaType = PictureMimeType.ofImage();
    CardView imageCard;
    /**
     * Full-screen overlay holding a zoomable PhotoView; whether it is visible decides what back
     * does.
     */
    RelativeLayout previewLayout;
    PhotoView previewImage;
    ImageView closePreviewButton;
    LottieAnimationView loadingAnimation;
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    RecyclerView moreAppRecyclerView;
    /**
     * Content Uri for the saved image, built once in onCreate and attached as EXTRA_STREAM to
     * every share intent; it stays null until onCreate reaches that step.
     */
    Parcelable shareUri;
    /**
     * storePath comes from the INT_STORE_PATH extra; fromScreen is the From extra and picks the
     * flow that make-another restarts.
     */
    String storePath, fromScreen;
    /**
     * The native ad now on screen, kept so it can be destroyed when a newer one replaces it or in
     * onDestroy, and its video paused and resumed with the activity.
     */
    private NativeAd nativeAd;
    private LinearLayout adaptivePlaceholder;
    FrameLayout adContainer;
    FrameLayout adaptiveAdContainer;
    AdView bannerAdView;
    AdView adaptiveAdView;
    ShimmerFrameLayout shimmerContainer;
    LinearLayout adPlaceholder;
    private LinearLayout allAdsContainer;
    private LinearLayout bannerLayout;


    //------------------------------------------------------------------------------------------------------------------------------------------//

    private void bindViews() {
        // Must run after setContentView, because the ad setup and preview code that onCreate calls
        // next use the fields filled here.
        imageCard = findViewById(R.id.cvImage);
        loadingAnimation = findViewById(R.id.lottieView);
        previewLayout = findViewById(R.id.rlPreview);
        previewImage = findViewById(R.id.ivPreviewImage);
        closePreviewButton = findViewById(R.id.ivClosePreview);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
        findViewById(R.id.btnInstagram).setOnClickListener(this);
        findViewById(R.id.btnWhatsApp).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnRemoveAds).setOnClickListener(this);
        findViewById(R.id.btnMakeAnother).setOnClickListener(this);
        // Tapping the shown image opens the preview overlay; the close icon and back both hide it
        // again.
        findViewById(R.id.rvImage).setOnClickListener(this);
        closePreviewButton.setOnClickListener(this);
        moreAppRecyclerView = findViewById(R.id.moreAppRecycler);
        // Horizontal strip for the other-apps list; its adapter is set later, either from the
        // database cache or from the network response.
        moreAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Views switched by the ad code: adPlaceholder and the shimmer serve the medium-rectangle
        // and native forms, adaptivePlaceholder the adaptive form, and allAdsContainer and
        // bannerLayout are hidden when no ad is wanted.
        adPlaceholder = findViewById(R.id.ad_view_placeholder);
        adaptivePlaceholder = findViewById(R.id.ad_view_placeholder1);
        allAdsContainer = findViewById(R.id.llAllAdsContainer);
        shimmerContainer = findViewById(R.id.shimmer_container_native);
        bannerLayout = findViewById(R.id.bannerlayout);
        // Subscribers get no remove-ads button; onCreate hides the ad containers for them in a
        // separate check.
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.btnRemoveAds).setVisibility(View.GONE);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------//

    private void loadCachedShareApps() {
        // Shows the cached list only when checkshareadsdata returns 1; otherwise the strip stays
        // empty for this opening.
        DBHelper helper = new DBHelper(hostActivity);
        if (helper.checkshareadsdata() == 1) {
            ArrayList<Application> savedList = helper.getShareAdsDataFromDatabase();
            moreAppRecyclerView.setAdapter(new JsonRecyclerAdapter(this, savedList));
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------//

    private void fetchMoreApps() {
        // Asynchronous request for the share-screen app list. Retrofit on Android delivers the
        // callback on the main thread, so onResponse can set the adapter directly.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ApplicationList> call = apiService.getAppListByCatId(DWIConst.CAT_SHARE_SCREEN, DWIConst.STR_ACC_DREAMPHOTLAB);
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                try {
                    // Only an HTTP 200 with a success status and at least one entry replaces the
                    // strip and the cache; any other response leaves both as they were.
                    if (response.code() == 200) {
                        ApplicationList jsonResponse = response.body();
                        if (jsonResponse.getStatus().equals(DWIConst.SUCEESS)) {
                            if (jsonResponse.getResult().size() > 0) {
                                JsonRecyclerAdapter adapter = new JsonRecyclerAdapter(ShareActivity.this, jsonResponse.getResult());
                                moreAppRecyclerView.setAdapter(adapter);
                                DBHelper helper = new DBHelper(hostActivity);
                                // Old rows are deleted before the inserts below, so the table ends
                                // up holding only this response.
                                helper.deleteShareAdsTableData();
                                // The first helper is closed after the delete, and a second one is
                                // opened for the inserts and closed in whichever branch runs.
                                helper.close();
                                appPrefs = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
                                prefsEditor = appPrefs.edit();
                                DBHelper helper1 = new DBHelper(hostActivity);
                                List<Application> applicationList = jsonResponse.getResult();
                                // The cache keeps at most six entries. With ten results,
                                // subList(6, 10).clear() removes indices 6 to 9 and six rows are
                                // inserted; with four results the else branch stores all four.
                                if (applicationList.size() > 6) {
                                    applicationList.subList(6, applicationList.size()).clear();
                                    for (int i = 0; i < applicationList.size(); i++) {
                                        helper1.addShareAdsData(applicationList.get(i));
                                    }
                                    helper1.close();
                                    // Marking the list as available makes later openings read the
                                    // database instead of calling the network, until the open
                                    // counter in onCreate clears the mark again.
                                    prefsEditor.putString("notavailableshare", "availableshare");
                                    prefsEditor.commit();
                                } else {
                                    for (int i = 0; i < applicationList.size(); i++) {
                                        helper1.addShareAdsData(applicationList.get(i));
                                    }
                                    helper1.close();
                                    prefsEditor.putString("notavailableshare", "availableshare");
                                    prefsEditor.commit();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response or writing the cache is printed and
                    // reported to Crashlytics. If it happens before the commit, the flag stays
                    // unset and the next opening fetches again.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------------------------------//

    private boolean isPackageInstalled(Context context, String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception becomes false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Picks the ad form from the remote config value. ADAPTIVE shows an adaptive banner and NATIVE
     * a native ad behind a shimmer; any other value, or null, gets a medium-rectangle banner. The
     * comparison is case-sensitive, so "native" falls to the banner branch.
     */
    private void setupShareAds() {
        adContainer = findViewById(R.id.ad_view_container);
        if (MyRemoteConfig.getInstance().getAdmobShareScreenAdsFormat() != null) {
            if (MyRemoteConfig.getInstance().getAdmobShareScreenAdsFormat().equals("ADAPTIVE")) {
                //ADAPTIVE BANNER
                allAdsContainer.setVisibility(View.GONE);
                adaptiveAdContainer = findViewById(R.id.ad_view_container_adaptive);
                // Posting delays the load until the container is attached and laid out, which
                // happens after onCreate returns.
                adaptiveAdContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdaptiveBanner();
                    }
                });
            } else if (MyRemoteConfig.getInstance().getAdmobShareScreenAdsFormat().equals("NATIVE")) {
                // NATIVE AD
                shimmerContainer.setVisibility(View.VISIBLE);
                // The shimmer stands in until the native ad arrives; this form hides the generic
                // placeholder and the banner row.
                shimmerContainer.startShimmer();
                adPlaceholder.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
                loadNativeAd("YOUR_NATIVE_AD_UNIT_ID");
            } else {
                // BANNER AD
                adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                bannerLayout.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                shimmerContainer.stopShimmer();
                adPlaceholder.setVisibility(View.VISIBLE);
                // Requests a 300x250 dp medium rectangle. Just above, the container was reset to
                // full width and wrap-content height so that it fits the ad.
                loadBannerAd(AdSize.MEDIUM_RECTANGLE, "YOUR_BANNER_AD_UNIT_ID");
            }
        } else {
            // BANNER AD
            adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bannerLayout.setVisibility(View.GONE);
            shimmerContainer.setVisibility(View.GONE);
            shimmerContainer.stopShimmer();
            adPlaceholder.setVisibility(View.VISIBLE);
            loadBannerAd(AdSize.MEDIUM_RECTANGLE, "YOUR_BANNER_AD_UNIT_ID");
        }
    }

    private void loadAdaptiveBanner() {
        // Builds a new adaptive banner each time it runs; the SDK works out the height for the
        // current orientation from the fixed 360 dp width below.
        adaptiveAdView = new AdView(this);
        adaptiveAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Clearing the container first means it holds only this AdView, even if this method runs
        // more than once.
        adaptiveAdContainer.removeAllViews();
        adaptiveAdContainer.addView(adaptiveAdView);
        adaptiveAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360));
        AdRequest adRequest = new AdRequest.Builder().build();
        adaptiveAdView.loadAd(adRequest);

        adaptiveAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure the banner row is hidden and the adaptive container keeps its earlier
                // visibility.
                bannerLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // On success the adaptive placeholder gives way to the container that now holds
                // the loaded banner.
                adaptivePlaceholder.setVisibility(View.GONE);
                adaptiveAdContainer.setVisibility(View.VISIBLE);
            }

        });
    }

    private void loadBannerAd(AdSize adSize, String admobAdId) {
        // A fresh AdView for each call. It is added to adContainer only in onAdLoaded below, not
        // here.
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(admobAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adPlaceholder.setVisibility(View.GONE);
                // The banner is added to its container only after it loads, so a failed request
                // never adds an empty AdView. A refresh calls onAdLoaded again, so the container is
                // cleared first and holds the view at most once.
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // A failed request only removes the placeholder, and adContainer keeps whatever it
                // held before.
                adPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    private void loadNativeAd(String admobId) {
        // Builds an AdLoader that hands one native ad to the callback below; the listener attached
        // at the end handles failure.
        AdLoader.Builder builder = new AdLoader.Builder(this, admobId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAdd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    nativeAdd.destroy();
                    return;
                }
                // You must call destroy on old ad when you are done with it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // From here on, onPause, onResume and onDestroy act on the new ad.
                nativeAd = nativeAdd;
                // Inflated with adContainer as parent only for layout params, without attaching,
                // so it is fully filled in before being added.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_main, adContainer, false);
                populateNativeAdView(nativeAdd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Once the ad is on screen the shimmer stops and hides, and the container becomes
                // visible.
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }

        });
        // Set ad options
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        // Video assets in the native ad start with sound on.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure only the generic placeholder is hidden.
                adPlaceholder.setVisibility(View.GONE);
            }
        }).build();
        // The request starts here; then either onNativeAdLoaded or onAdFailedToLoad runs.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void registerLaunchers() {

        // Each callback turns the selector's data extra, a serialized list of LocalMedia, into
        // real file paths and opens the matching screen with From set to share. The collage flow
        // needs at least two paths; the others need one.
        collageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    // On RESULT_OK, expects an intent that carries the data list; the cast to
                    // List<LocalMedia> is unchecked.
                    List<LocalMedia> localMedia = (List<LocalMedia>) intent.getSerializableExtra("data");
                    ArrayList<String> selectedImagePaths = new ArrayList<String>();
                    for (LocalMedia media : localMedia) {
                        selectedImagePaths.add(media.getRealPath());
                    }
                    if (selectedImagePaths.size() >= 2) {
                        Intent i = new Intent(ShareActivity.this, PhotoCollageActivity.class);
                        i.putExtra("From", "share");
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagePaths);
                        startActivity(i);
                        // Only the collage flow closes this screen after starting the next one;
                        // the other flows leave it in the back stack.
                        finish();
                    }
                }
            }
        });
        editorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    List<LocalMedia> localMedia = (List<LocalMedia>) intent.getSerializableExtra("data");
                    ArrayList<String> selectedImagePaths = new ArrayList<String>();
                    for (LocalMedia media : localMedia) {
                        selectedImagePaths.add(media.getRealPath());
                    }
                    // Editor, free-style and pic-sew forward the whole path list under
                    // KEY_DATA_RESULT as a string ArrayList.
                    if (selectedImagePaths.size() >= 1) {
                        Intent i = new Intent(ShareActivity.this, EditorActivity.class);
                        i.putExtra("From", "share");
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagePaths);
                        startActivity(i);
                    }
                }

            }
        });
        aiCutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    List<LocalMedia> localMedia = (List<LocalMedia>) intent.getSerializableExtra("data");
                    ArrayList<String> selectedImagePaths = new ArrayList<String>();
                    for (LocalMedia media : localMedia) {
                        selectedImagePaths.add(media.getRealPath());
                    }
                    if (selectedImagePaths.size() >= 1) {
                        Intent i = new Intent(ShareActivity.this, BackgroundRemovingActivity.class);
                        i.putExtra("From", "share");
                        i.putExtra("New", "New");
                        // Background removal gets one path string, the first selected image, not
                        // the list, and also gets the New extra.
                        i.putExtra("KEY_DATA_RESULT", selectedImagePaths.get(0));
                        startActivity(i);
                    }
                }
            }
        });
        freeStyleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    List<LocalMedia> localMedia = (List<LocalMedia>) intent.getSerializableExtra("data");
                    ArrayList<String> selectedImagePaths = new ArrayList<String>();
                    for (LocalMedia media : localMedia) {
                        selectedImagePaths.add(media.getRealPath());
                    }
                    if (selectedImagePaths.size() >= 1) {
                        Intent i = new Intent(ShareActivity.this, FreeStyleActivity.class);
                        i.putExtra("From", "share");
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagePaths);
                        startActivity(i);
                    }
                }

            }
        });
        picSewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    List<LocalMedia> selectedImage = (List<LocalMedia>) intent.getSerializableExtra("data");
                    ArrayList<String> selectedImagePaths = new ArrayList<String>();
                    for (LocalMedia media : selectedImage) {
                        selectedImagePaths.add(media.getRealPath());
                    }
                    if (selectedImagePaths.size() >= 1) {
                        Intent i = new Intent(ShareActivity.this, PicSewActivity.class);
                        i.putExtra("From", "share");
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagePaths);
                        startActivity(i);
                    }
                }

            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------------------------------//
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the NativeAdView before setNativeAd, so that the SDK
        // can track impressions and clicks on those views.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media_view));
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_item_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store_name));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (adView.getMediaView() != null)
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing body, call-to-action, rating or advertiser becomes INVISIBLE and keeps its
            // space; a missing icon, price or store becomes GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Comes last, so the SDK binds the ad to views that are already registered and filled.
        adView.setNativeAd(nativeAd);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    ActivityResultLauncher collageLauncher;
    /**
     * These launchers are registered in registerLaunchers; each callImageSelection method passes
     * one of them to ImageSelector so the result returns to the matching callback.
     */
    ActivityResultLauncher editorLauncher;
    ActivityResultLauncher aiCutLauncher;
    ActivityResultLauncher freeStyleLauncher;
    ActivityResultLauncher picSewLauncher;

    public void callImageSelectionForCollage() {
        // Opens the shared chooser with the collage launcher; the numeric limits and the two
        // remote-config banner flags pass through as given.
        ImageSelector.imageChooser(mediaType, 2, 18, 2, ShareActivity.this, collageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    public void callImageSelectionForEditor() {
        ImageSelector.imageChooser(mediaType, 1, 1, 1, ShareActivity.this, editorLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());

    }

    public void callImageSelectionForAiCut() {
        ImageSelector.imageChooser(mediaType, 1, 1, 1, ShareActivity.this, aiCutLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    public void callImageSelectionForFreeStyle() {
        ImageSelector.imageChooser(mediaType, 2, 9, 1, ShareActivity.this, freeStyleLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    public void callImageSelectionForPicSew() {
        ImageSelector.imageChooser(mediaType, 2, 9, 1, ShareActivity.this, picSewLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * The template flow needs no selection: it opens the shop on its template category with From
     * set to share.
     */
    public void callTemplateSelection() {
        Intent i = new Intent(ShareActivity.this, CategoryShopActivity.class);
        i.putExtra("type", "Template");
        i.putExtra("From", "share");
        startActivity(i);

    }
    //------------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onBackPressed() {
        // Back first closes the preview overlay, and leaves the screen only when the overlay is
        // already hidden.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    //------------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnRemoveAds: {
                Intent iRemoveOrShop;
                iRemoveOrShop = new Intent(getApplicationContext(), BillingActivity.class);
                startActivity(iRemoveOrShop);
            }
            break;
            case R.id.btnMakeAnother: {
                // Chooses the flow to restart from fromScreen, ignoring case; any value not listed
                // opens template selection. This needs fromScreen to be non-null, which means the
                // From extra was present.
                if (fromScreen.equalsIgnoreCase("Collage")) {
                    callImageSelectionForCollage();
                } else if (fromScreen.equalsIgnoreCase("editor")) {
                    callImageSelectionForEditor();
                } else if (fromScreen.equalsIgnoreCase("FreeStyle")) {
                    callImageSelectionForFreeStyle();
                } else if (fromScreen.equalsIgnoreCase("AiCut")) {
                    callImageSelectionForAiCut();
                } else if (fromScreen.equalsIgnoreCase("pic_sew")) {
                    callImageSelectionForPicSew();
                } else {
                    callTemplateSelection();
                }

            }
            break;
            case R.id.btnBack: {
                // Routes through onBackPressed, so the on-screen back button follows the same
                // overlay rule.
                onBackPressed();
            }
            break;
            case R.id.ivHome: {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finishAffinity finishes this screen and those below it in the task with the same
                // affinity, so the home screen starts a fresh stack.
                finishAffinity();
            }
            break;
            case R.id.btnFacebook: {
                // Tries the full client package first and the lite one second. Both get a
                // JPEG-typed send intent that grants read permission on the content Uri.
                if (isPackageInstalled(hostActivity, "com.facebook.katana")) {
                    Intent intentFb = new Intent(Intent.ACTION_SEND);
                    intentFb.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentFb.setType("image/jpeg");
                    intentFb.setPackage("com.facebook.katana");
                    intentFb.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(intentFb);
                    // Clears the application-wide isShowAdRequired flag after handing off to
                    // another app, as every successful share branch does.
                    MyApplication.isShowAdRequired = false;
                } else if (isPackageInstalled(hostActivity, "com.facebook.lite")) {
                    Intent intentFb = new Intent(Intent.ACTION_SEND);
                    intentFb.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentFb.setType("image/jpeg");
                    intentFb.setPackage("com.facebook.lite");
                    intentFb.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(intentFb);
                    MyApplication.isShowAdRequired = false;
                } else {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.strAppNotInstallFacebook), Toast.LENGTH_SHORT).show();
                }
            }

            break;
            case R.id.btnInstagram: {
                if (isPackageInstalled(hostActivity, "com.instagram.android")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.strShareMsg) + Constants.APP_URL);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    MyApplication.isShowAdRequired = false;
                } else {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.strAppNotInstallInstagram), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.btnWhatsApp: {
                if (isPackageInstalled(hostActivity, "com.whatsapp")) {
                    // If startActivity throws, the error is caught and the user sees the same
                    // not-installed message.
                    try {
                        Intent whatsapp = new Intent(Intent.ACTION_SEND);
                        whatsapp.setType("image/*");
                        whatsapp.putExtra(Intent.EXTRA_TEXT, getString(R.string.strShareMsg) + Constants.APP_URL);
                        whatsapp.putExtra(Intent.EXTRA_STREAM, shareUri);
                        whatsapp.setPackage("com.whatsapp");
                        startActivity(whatsapp);
                        MyApplication.isShowAdRequired = false;
                    } catch (Exception e) {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.strAppNotInstallWhatsapp), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.strAppNotInstallWhatsapp), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.btnShare: {
                // The generic share goes through a chooser, so the user picks any app that accepts
                // the send intent.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.strShareMsg) + Constants.APP_URL);
                startActivity(Intent.createChooser(share, getString(R.string.strShareImage)));
                MyApplication.isShowAdRequired = false;
            }
            break;
            case R.id.rvImage: {
                previewLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.ivClosePreview: {
                previewLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Fetch passed Activity type(From Screen)
        if (getIntent() != null) {
            // Stays null when the extra is absent; the make-another branch of onClick needs it
            // set.
            fromScreen = getIntent().getStringExtra("From");
        }
        bindViews();
        // Ads are requested only for a user who is not subscribed, is online, has the share-banner
        // remote flag on and has consent that allows ad requests. Every other case hides both ad
        // containers.
        if (IAPPrfs.isUserSubscribed(this)) {
            allAdsContainer.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        } else if (Utils.checkInternet(this)) {
            if (MyRemoteConfig.getInstance().isIs_show_share_banner()) {
                if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                    setupShareAds();
                } else {
                    allAdsContainer.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                }
            } else {
                allAdsContainer.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
            }
        } else {
            allAdsContainer.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
        appPrefs = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        // The strip has three states. With the remote option off it is hidden. With the flag unset
        // it is fetched from the network when online. With the flag set and openCount unset, the
        // cache is shown and the opening is counted.
        if (MyRemoteConfig.getInstance().Is_show_share_json_moreapp()) {
            String notavailableshare = appPrefs.getString("notavailableshare", "");

            if (notavailableshare.equals("")) {
                if (Utils.checkInternet(hostActivity)) {
                    fetchMoreApps();
                }
            } else {
                String openCount = appPrefs.getString("openCount", "");

                if (openCount.equals("")) {
                    loadCachedShareApps();

                    // After every fifth opening the cached list is marked stale and fetched again
                    int openCountStart = appPrefs.getInt("openCountStartShare", 0);
                    // Example: a stored 4 becomes 5, which resets the counter to 0 and clears the
                    // flag, so the next opening fetches a fresh list. A stored 2 becomes 3, and
                    // the cache stays in use.
                    openCountStart = openCountStart + 1;
                    prefsEditor.putInt("openCountStartShare", openCountStart);
                    prefsEditor.commit();

                    if (openCountStart == 5) {
                        prefsEditor.putInt("openCountStartShare", 0);
                        prefsEditor.putString("notavailableshare", "");
                        prefsEditor.commit();
                    }
                }
            }
        } else {
            moreAppRecyclerView.setVisibility(View.GONE);
        }

        // Requires the INT_STORE_PATH extra; getExtras() returns null when the intent carries no
        // extras.
        storePath = getIntent().getExtras().getString(Constants.INT_STORE_PATH);
        final File imageFile = new File(storePath);
        // getUriForFile needs this authority to match a FileProvider declared in the manifest and
        // the file to lie under one of its configured paths; otherwise it throws
        // IllegalArgumentException.
        shareUri = FileProvider.getUriForFile(hostActivity, "draravex.instamag.photo.collage.maker.grid.provider", imageFile);

        // The image card stays hidden and the animation shows until the delayed task below swaps
        // them.
        imageCard.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.VISIBLE);

        // Shows the image after a short loading animation
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // After 2600 ms, Glide loads the same file into both the card image and the preview, and
        // then the card replaces the animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.with(hostActivity).load(imageFile).placeholder(R.drawable.ic_placeholder).into((ImageView) findViewById(R.id.imgShare));
                Glide.with(hostActivity).load(imageFile).placeholder(R.drawable.ic_placeholder).into(previewImage);
                imageCard.setVisibility(View.VISIBLE);
                loadingAnimation.setVisibility(View.GONE);
            }
        }, 2600);
        // A separate 2000 ms task for the rating prompt, skipped if the screen is already
        // finishing by then.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {

                if (!hostActivity.isFinishing()) {
                    AppRater.app_launched(ShareActivity.this);
                }
            }
        }, 2 * 1000);

        // Register Image selection launcher
        registerLaunchers();

    }

    @Override
    protected void onDestroy() {
        // Releases the native ad held in nativeAd before the activity goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses any native-ad video while the screen is not in the foreground; onResume plays it
        // again under the same null checks.
        if (nativeAd != null && nativeAd.getMediaContent() != null)
            nativeAd.getMediaContent().getVideoController().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAd != null && nativeAd.getMediaContent() != null)
            nativeAd.getMediaContent().getVideoController().play();
    }
}
