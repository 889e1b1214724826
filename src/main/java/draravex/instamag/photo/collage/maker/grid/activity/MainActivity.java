/*
 * Runs the app's home screen. It chooses between an ad slot and a tappable image carousel, fills
 * horizontal rows of collages, backgrounds, templates, stickers and festival content, and routes
 * each tool tap into a photo picker and then an editor. Store rows come from a cached LiveData
 * list, while collage layouts come from a bundled JSON asset. A tap on a tool card, carousel slide
 * or row item records the chosen item in a field and the tool in pendingAction, then checks
 * storage permission, shows an interstitial if one is loaded, and only then opens the picker. The
 * picker result goes to a launcher registered in onCreate, which reads those same fields to choose
 * between a plain "Main" launch and a "Store" launch that carries the chosen item.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.brilezo.lib.adapter.JsonRecyclerHomeAdapter;
import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.navigation.widget.XtremeDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.Continue;
import com.onesignal.OneSignal;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.HomeHorizontalAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.festival.FestivalBottomSheetDialog;
import draravex.instamag.photo.collage.maker.grid.festival.FestivalPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.picsew.activitys.PicSewActivity;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.activity.TemplateActivity;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;
import draravex.instamag.photo.collage.maker.grid.update.InAppUpdate;
import draravex.instamag.photo.collage.maker.grid.update.Update;
import draravex.instamag.photo.collage.maker.grid.update.UpdateUtils;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DBHelper;
import draravex.instamag.photo.collage.maker.grid.utils.DataClearHelper;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SharedPref;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.WaterMarkHelper;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator2;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every adapter callback implemented here stores the tapped item in one of the selection fields
 * and then calls the btn method of the matching tool card, so row picks and card taps share one
 * permission, ad and picker path.
 */
public class MainActivity extends BaseActivity implements HomeHorizontalAdapter.OnBackGroundUseListener,
        HomeHorizontalAdapter.OnTemplateUseListener, HomeHorizontalAdapter.OnStickerUseListener,
        HomeHorizontalAdapter.onCollageSelectListener, FestivalPagerAdapter.onFestivalResourceUse {

    ImageCarousel imageCarousel;
    CircleIndicator2 carouselIndicator;
    RecyclerView moreAppRecycler;
    CardView sliderCard;
    TextView secTemplateTitle, firstTemplateTitle;
    ShimmerFrameLayout aiCutShimmer, template2Shimmer, stickerShimmer, template1Shimmer, collageShimmer;
    RecyclerView collageRecycler, aiCutRecycler, template2Recycler, stickerRecycler, template1Recycler;
    CardView collageCard, editorCard, freeStyleCard, aiCutCard, stitchCard, templateCard;
    ImageView settingIcon, premiumIcon, shopIcon;
    RelativeLayout moreAppLayout;
    RelativeLayout aiCutLayout, templateFirstLayout, templateSecondLayout;
    TextView layoutMoreLink, aiCutMoreLink, templateMoreLink, firstTemplateMoreLink;
    FrameLayout adViewContainer;
    FrameLayout mainAdContainer;
    AdView bannerAdView;
    NativeAd nativeAd;
    ShimmerFrameLayout nativeAdShimmer;
    LinearLayout adBannerPlaceholder;
    /**
     * Created in onCreate only for users without a subscription; showInterstitialThen shows it
     * only when an interstitial is loaded, and that happens only in the same branch.
     */
    SpotsDialog loadingDialog;
    /**
     * Opened in bindViews; the network callbacks reopen it before writing, and every write is
     * committed synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the more-apps list last given to the adapter, taken from either the server reply or
     * the local database.
     */
    public List<Application> mAppList;
    /**
     * True during the 2000 ms after a first back press; a second press inside that window closes
     * the app.
     */
    boolean backPressedOnce = false;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    private StoreRepository storeRepository;
    TextView festivalMoreLink;
    /**
     * Set by loadInterstitialAd and cleared after the ad is dismissed or fails to show, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;
    LinearLayout festivalLayout;
    ShimmerFrameLayout festivalShimmer;
    TabLayout festivalTabs;
    ViewPager2 festivalPager;

    /**
     * Names the last tool tapped, so that after a permission prompt onRequestPermissionsResult can
     * resume the same flow; every btn method except btnSetting sets it first.
     */
    String pendingAction = "";
    /**
     * Continuation run after the interstitial closes, after it fails to show, or at once when none
     * is loaded.
     */
    private interface onAdDismiss {
        void onDismiss();
    }
    Utils utils = new Utils();
    /**
     * Limits every picker opened here to images.
     */
    int mediaType = PictureMimeType.ofImage();
    /**
     * Collage layout chosen from a row; when set, the picker's counts come from that layout and
     * the collage screen receives it as a "Store" model.
     */
    SubCategoryData selectedCollage = null;
    /**
     * Background category and title chosen from a row; if either is set, background removal opens
     * in "Store" mode with both as extras.
     */
    String backgroundCategory = null;
    String backgroundTitle = null;
    /**
     * Save path of a chosen template; when null the template card opens the template shop rather
     * than the template editor.
     */
    String templateSavePath = null;
    /**
     * Sticker chosen from a row, passed to the editor as "Sticker" and cleared after that one
     * launch.
     */
    String stickerPath = null;
    /**
     * Pattern category and title chosen from a festival page; if either is set, the free-style
     * screen opens in "Store" mode.
     */
    String patternCategory = null;
    String patternTitle = null;
    private void onShopClicked(View view) {
        startActivity(new Intent(MainActivity.this, ShopActivity.class));
    }

    private void onPremiumClicked(View view) {
        startActivity(new Intent(MainActivity.this, BillingActivity.class));
    }

    /**
     * Card taps clear any selection left by an earlier row pick, so the picker result launches the
     * tool in its plain "Main" mode.
     */
    private void onCollageClicked(View view) {
        this.selectedCollage = null;
        btnCollage();
    }

    private void onEditorClicked(View view) {
        this.stickerPath = null;
        btnEditor();
    }

    private void onFreeStyleClicked(View view) {
        this.patternTitle = null;
        this.patternCategory = null;
        btnFreeStyle();
    }

    private void onAiCutClicked(View view) {
        this.backgroundCategory = null;
        this.backgroundTitle = null;
        btnAiCut();
    }

    private void onPicsViewClicked(View view) {
        btnPicsView();
    }

    /**
     * With the save path cleared, callTemplateActivity sends the user to the template shop instead
     * of straight into a template.
     */
    private void onTemplateClicked(View view) {
        this.templateSavePath = null;
        btnTemplate();
    }

    private void onSettingClicked(View view) {
        btnSetting();
    }

    DataClearHelper dataClearHelper = new DataClearHelper();
    // Launchers
    ActivityResultLauncher collagePicker, editorPicker, freeStylePicker, picSewPicker, aiCutPicker;
    /**
     * Read from the launch intent with a default of true; an interstitial is loaded for home taps
     * only when this is false and remote config allows it.
     */
    private boolean showInterstitialOnLaunch = true;

    // Open Photo Selector for Editor
    public void callImageSelectionForEditor() {
        // The single-image tools pass 1, 1, 1 as counts; the last two arguments are passed
        // straight from remote config.
        ImageSelector.imageChooser(mediaType, 1, 1, 1, this, editorPicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    // Open Photo Selector for Background Removal
    public void callImageSelectionForAiCut() {
        ImageSelector.imageChooser(mediaType, 1, 1, 1, this, aiCutPicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    // Open Photo Selector for Free Style Collage
    public void callImageSelectionForFreeStyle() {
        // Free style and picture sewing pass 2, 9, 1, while the single-image tools pass 1, 1, 1.
        ImageSelector.imageChooser(mediaType, 2, 9, 1, this, freeStylePicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Without a chosen layout the counts are fixed at 2, 18, 2; with one, both of the last two
     * counts are derived from the layout.
     */
    public void callImageSelectionForCollage() {
        if (selectedCollage != null) {
            // Both counts equal the layout's photo count from extractNumber, e.g. a category name
            // "Grid 4" gives parseInt("4") = 4 for each; extractNumber must yield digits only, or
            // parseInt throws NumberFormatException.
            ImageSelector.imageChooser(mediaType, 2, Integer.parseInt(extractNumber(selectedCollage)), Integer.parseInt(extractNumber(selectedCollage)), this, collagePicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
        } else {
            // Open Photo Selector for Collage Maker
            ImageSelector.imageChooser(mediaType, 2, 18, 2, this, collagePicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
        }
    }
    // Open Photo Selector for PicS Sew

    public void callImageSelectionForPicSew() {
        ImageSelector.imageChooser(mediaType, 2, 9, 1, this, picSewPicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    // Open Template Activity
    public void callTemplateActivity() {

        // A null path means the tap came from the card or the path was used by an earlier launch,
        // so the user picks a template in the shop.
        if (templateSavePath == null) {
            Intent intent = new Intent(MainActivity.this, CategoryShopActivity.class);
            intent.putExtra("type", "Template");
            startActivity(intent);

        } else {
            // A set path opens the template editor directly, marked as coming from "Main" even
            // when the path came from a row.
            Intent intent = new Intent(MainActivity.this, TemplateActivity.class);
            intent.putExtra("From", "Main");
            intent.putExtra("savePath", templateSavePath);
            startActivity(intent);
        }
        // Cleared after both branches, so a stored path drives one launch only.
        templateSavePath = null;
    }

    /**
     * Asks OneSignal for notification permission and turns on location sharing when it is granted.
     */
    private void requestNotificationPermission() {
        int sDK_INT = Build.VERSION.SDK_INT;
        // The result arrives asynchronously; location sharing is enabled only when the request
        // succeeded and the returned flag is true.
        OneSignal.getNotifications().requestPermission(true, Continue.with(r -> {
            if (r.isSuccess() && r.getData()) {
                OneSignal.getLocation().setShared(true);
            }
        }));

        // Below API 33 there is no runtime notification permission, so location sharing is turned
        // on at once instead of waiting for the callback.
        if (sDK_INT < 33) {
            OneSignal.getLocation().setShared(true);
        }
    }
    /**
     * Runs once per onCreate, after bindViews has opened prefs and found the more-apps views that
     * this method uses.
     */
    private void handleHomeLaunchTasks() {

        // An empty "installCount" means the install has not been reported yet; postInstallCount
        // writes it only on a success reply, so offline or failed launches try again later.
        if (prefs.getString("installCount", "").equals("")) {
            if (Utils.checkInternet(MainActivity.this)) {
                postInstallCount();
            }
        }

        // The more-apps row depends on remote config; when that flag is off, the row and its list
        // are hidden.
        if (MyRemoteConfig.getInstance().Is_show_home_json_moreapp()) {

            // An empty store flag means nothing is cached, so the list is fetched when online and
            // the row is hidden when offline.
            if (prefs.getString(Constants.PRFS_HOME_LOCAL_STORE, "").equals("")) {
                if (Utils.checkInternet(MainActivity.this)) {
                    fetchHomeApps();
                    Log.d("opencount", "callfromserver");
                } else {
                    moreAppLayout.setVisibility(View.GONE);
                    moreAppRecycler.setVisibility(View.GONE);
                }
            } else {
                // The cached list is shown and a launch counter is bumped; "openCount" is only
                // read here, so this branch runs while that key is empty.
                if (prefs.getString("openCount", "").equals("")) {
                    loadLocalHomeApps();

                    // Counter example: stored values 0, 1, 2 become 1, 2, 3; at 3 the counter
                    // resets to 0 and the store flag is cleared, so the next launch with a
                    // connection fetches a fresh list.
                    int count = prefs.getInt(Constants.PRFS_OPEN_COUNTER_START, 0) + 1;
                    Log.d("opencount", "" + count);
                    prefsEditor.putInt(Constants.PRFS_OPEN_COUNTER_START, count);
                    // commit writes synchronously, so the new count is stored before the threshold
                    // check and before any later read.
                    prefsEditor.commit();
                    if (count == 3) {
                        prefsEditor.putInt(Constants.PRFS_OPEN_COUNTER_START, 0);
                        prefsEditor.putString(Constants.PRFS_HOME_LOCAL_STORE, "");
                        // "notavailableshare" is cleared together with the store flag; no other
                        // code in this class reads it.
                        prefsEditor.putString("notavailableshare", "");
                        prefsEditor.commit();
                    }
                }
            }
        } else {
            moreAppLayout.setVisibility(View.GONE);
            moreAppRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Registered from onCreate, which the Activity Result API requires before the activity is
     * started; each launcher turns the picker's LocalMedia list into real file paths and starts
     * one screen.
     */
    private void registerActivityLaunchers() {
        collagePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled picker returns a non-OK code and nothing is launched; on OK the intent
            // must carry a "data" extra, since it is read without a null check.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> selectedMediaList = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> strings = new ArrayList<>();
                for (LocalMedia media : selectedMediaList) {
                    strings.add(media.getRealPath());
                }
                // The collage screen opens only with two or more photos; a single selection is
                // dropped without notice.
                if (strings.size() >= 2) {
                    Intent intent = new Intent(MainActivity.this, PhotoCollageActivity.class);
                    // selectedCollage is not cleared here, so later results keep using that layout
                    // until the collage card clears it or another row pick replaces it.
                    if (selectedCollage == null) {
                        intent.putExtra("From", "Main");
                    } else {
                        intent.putExtra("From", "Store");
                        intent.putExtra("type", "Collage");
                        intent.putExtra("selectedModel", selectedCollage);
                    }
                    // All selected paths are sent as one string list under "KEY_DATA_RESULT".
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", strings);
                    startActivity(intent);
                }
            }
        });
        editorPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> selectedMediaList = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> strings = new ArrayList<>();
                for (LocalMedia media : selectedMediaList) {
                    strings.add(media.getRealPath());
                }
                if (strings.size() >= 1) {
                    Intent intent = new Intent(MainActivity.this, EditorActivity.class);
                    // A sticker picked from a row switches the editor into "Store" mode and passes
                    // the sticker path.
                    if (stickerPath == null) {
                        intent.putExtra("From", "Main");
                    } else {
                        intent.putExtra("From", "Store");
                        intent.putExtra("Sticker", stickerPath);
                    }
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", strings);
                    startActivity(intent);
                    // Cleared after the launch, so the sticker applies to one editor run only.
                    stickerPath = null;
                }
            }
        });

        aiCutPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> selectedMediaList = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> strings = new ArrayList<>();
                for (LocalMedia media : selectedMediaList) {
                    strings.add(media.getRealPath());
                }
                if (strings.size() >= 1) {
                    Intent intent = new Intent(MainActivity.this, BackgroundRemovingActivity.class);
                    // "Store" mode is used when either background field is set; they are reset
                    // only by a tap on the AI cut card or by a new row pick.
                    if (backgroundCategory == null && backgroundTitle == null) {
                        intent.putExtra("From", "Main");
                    } else {
                        intent.putExtra("From", "Store");
                        intent.putExtra(Constants.CATEGORY, backgroundCategory);
                        intent.putExtra("tittle", backgroundTitle);
                    }
                    // Background removal takes one image, so only the first path is sent, as a
                    // single string rather than a list.
                    intent.putExtra("New", "New");
                    intent.putExtra("KEY_DATA_RESULT", strings.get(0));
                    startActivity(intent);

                }
            }
        });

        freeStylePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> selectedMediaList = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> strings = new ArrayList<>();
                for (LocalMedia media : selectedMediaList) {
                    strings.add(media.getRealPath());
                }
                if (strings.size() >= 1) {
                    Intent intent = new Intent(MainActivity.this, FreeStyleActivity.class);
                    // The pattern fields stay set after the launch, like the background fields,
                    // until the free-style card clears them.
                    if (patternTitle == null && patternCategory == null) {
                        intent.putExtra("From", "Main");
                    } else {
                        intent.putExtra("From", "Store");
                        intent.putExtra(Constants.CATEGORY, patternCategory);
                        intent.putExtra("tittle", patternTitle);
                    }
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", strings);
                    startActivity(intent);
                }
            }
        });

        picSewPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> selectedMediaList = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> strings = new ArrayList<>();
                for (LocalMedia media : selectedMediaList) {
                    strings.add(media.getRealPath());
                }
                if (strings.size() >= 1) {
                    // Picture sewing has no row selection, so it always opens in "Main" mode.
                    Intent intent = new Intent(MainActivity.this, PicSewActivity.class);
                    intent.putExtra("From", "Main");
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", strings);
                    startActivity(intent);
                }
            }
        });
    }

    // Initialize UI Components
    private void bindViews() {
        // Must run first in onCreate: besides finding views it opens prefs, which
        // handleHomeLaunchTasks and the network callbacks rely on.
        festivalMoreLink = findViewById(R.id.tvFestivalMore);
        aiCutShimmer = findViewById(R.id.homeAiCutSimmer);
        template1Shimmer = findViewById(R.id.homeTemplate1Simmer);
        template2Shimmer = findViewById(R.id.homeTemplate2Simmer);
        stickerShimmer = findViewById(R.id.homeStickerShimmer);
        collageShimmer = findViewById(R.id.homeCollageSimmer);
        festivalShimmer = findViewById(R.id.homeFestivalSimmer);
        festivalLayout = findViewById(R.id.llFestival);
        festivalTabs = findViewById(R.id.tbFestival);
        festivalPager = findViewById(R.id.vpFestival);


        // When enabled, the festival row shows its shimmer at once; loadFestivalSection hides it
        // once tabs are built or when no festival data exists.
        if (MyRemoteConfig.getInstance().isIs_show_festival_creatives()) {
            festivalLayout.setVisibility(View.VISIBLE);
            festivalShimmer.startShimmer();
            festivalShimmer.setVisibility(View.VISIBLE);
        } else {
            festivalLayout.setVisibility(View.GONE);
            festivalShimmer.stopShimmer();
            festivalShimmer.setVisibility(View.GONE);
        }


        adViewContainer = findViewById(R.id.ad_view_container);
        nativeAdShimmer = findViewById(R.id.shimmer_container_native);
        adBannerPlaceholder = findViewById(R.id.ad_banner_rectangle_place);
        mainAdContainer = findViewById(R.id.fl_Main_Ad_contain);
        sliderCard = findViewById(R.id.cvSlider);
        secTemplateTitle = findViewById(R.id.tvSecTemplate);
        firstTemplateTitle = findViewById(R.id.tvFirstTemplate);
        collageRecycler = findViewById(R.id.rvCollage);
        aiCutRecycler = findViewById(R.id.rvAiCutout);
        template1Recycler = findViewById(R.id.rvTemplate1);
        collageCard = findViewById(R.id.cvCollage);
        editorCard = findViewById(R.id.cvEditor);
        freeStyleCard = findViewById(R.id.cvFreeStyle);
        aiCutCard = findViewById(R.id.cvAiCut);
        stitchCard = findViewById(R.id.cvStitch);
        templateCard = findViewById(R.id.cvTemplate);
        settingIcon = findViewById(R.id.ivSetting);
        imageCarousel = findViewById(R.id.image_slider);
        carouselIndicator = findViewById(R.id.custom_indicator);
        premiumIcon = findViewById(R.id.ivPremium);
        shopIcon = findViewById(R.id.ivShop);
        template2Recycler = findViewById(R.id.rvTemplate2);
        stickerRecycler = findViewById(R.id.rvSticker);
        aiCutLayout = findViewById(R.id.rl_main_ai_cutout);
        templateFirstLayout = findViewById(R.id.rl_main_template_first);
        templateSecondLayout = findViewById(R.id.rl_main_template_second);
        layoutMoreLink = findViewById(R.id.tvLayoutMore);
        aiCutMoreLink = findViewById(R.id.tvAiCutOutMore);
        templateMoreLink = findViewById(R.id.tvTemplateMore);
        firstTemplateMoreLink = findViewById(R.id.tvTemplateMore1);
        // Each row shimmer runs until the matching binder sets an adapter; the festival shimmer is
        // started above only when its row is enabled.
        aiCutShimmer.startShimmer();
        template2Shimmer.startShimmer();
        template1Shimmer.startShimmer();
        stickerShimmer.startShimmer();
        collageShimmer.startShimmer();
        prefs = this.getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Subscribers get the green premium icon; the subscription is checked once, when views are
        // bound.
        if (IAPPrfs.isUserSubscribed(this)) {
            premiumIcon.setImageResource(R.drawable.ic_home_premium_green);
        } else {
            premiumIcon.setImageResource(R.drawable.ic_home_premium);
        }
        moreAppRecycler = findViewById(R.id.moreAppRecycler);
        moreAppLayout = findViewById(R.id.moreAppLayout);
        // More-apps items scroll sideways; their adapter comes later from fetchHomeApps or
        // loadLocalHomeApps.
        moreAppRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    // Click listeners
    private void bindClickListeners() {
        // Tool cards go through the method references above, which reset selections before calling
        // the btn methods; the "more" links open the category shop filtered by the "type" extra.
        collageCard.setOnClickListener(this::onCollageClicked);
        editorCard.setOnClickListener(this::onEditorClicked);
        freeStyleCard.setOnClickListener(this::onFreeStyleClicked);
        aiCutCard.setOnClickListener(this::onAiCutClicked);
        stitchCard.setOnClickListener(this::onPicsViewClicked);
        templateCard.setOnClickListener(this::onTemplateClicked);
        settingIcon.setOnClickListener(this::onSettingClicked);
        shopIcon.setOnClickListener(this::onShopClicked);
        premiumIcon.setOnClickListener(this::onPremiumClicked);
        layoutMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CategoryShopActivity.class);
                intent.putExtra("type", "Collage");
                startActivity(intent);
            }
        });
        aiCutMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CategoryShopActivity.class);
                intent.putExtra("type", "Background");
                startActivity(intent);
            }
        });
        // Passes the first template row's title, which bindTemplateSection set to that row's
        // category name, as the shop category.
        templateMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CategoryShopActivity.class);
                intent.putExtra("type", "Template");
                intent.putExtra(Constants.CATEGORY, firstTemplateTitle.getText().toString());
                startActivity(intent);
            }
        });
        // This link passes the second template row's title instead.
        firstTemplateMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CategoryShopActivity.class);
                intent.putExtra("type", "Template");
                intent.putExtra(Constants.CATEGORY, secTemplateTitle.getText().toString());
                startActivity(intent);
            }
        });
        festivalMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The festival "more" link opens a bottom sheet rather than the shop.
                FestivalBottomSheetDialog bottomSheetDialog = new FestivalBottomSheetDialog();
                bottomSheetDialog.show(getSupportFragmentManager(), "FestivalBottomSheet");
            }
        });
    }

    // Observes stored data and binds UI components
    private void observeCachedStore() {
        // The observer runs on every emission of the cached store LiveData while this activity is
        // active, so the rows may be offered data many times.
        storeRepository = new StoreRepository(this);
        storeRepository.getCachedStoreData().observe(this, result -> {

            if (result != null && !result.isEmpty()) {
                setHomeSectionsVisible(true);
                // Shares the full list with ShopActivity through its static field so that screen
                // can use it without loading again.
                ShopActivity.shopDataList = result;
                // Row binders skip rows that already have an adapter, so the first non-empty
                // emission fixes the random picks; festival tabs, however, are rebuilt on each
                // emission.
                loadFestivalSection(result);
                showBackgroundList(result);
                setupTemplateSection(result);
                setupStickerSection(result);
            } else {
                setHomeSectionsVisible(false);
            }
            // Collage layouts come from assets, not the store, so they load whether or not store
            // data exists.
            loadCollageList();
        });
    }

    // Collage Layout
    private void loadCollageList() {
        // Called from the store observer and from the DataClearHelper callback; the first call
        // with data builds the adapter and later calls only refresh it.
        String jsonString = FilterDataBinder.fetchJsonFromAssets(this, "Collage/collage_layout.json");
        List<SubCategoryData> subCategoryDataArrayList = new Gson().fromJson(
                jsonString, new TypeToken<List<SubCategoryData>>() {
                }.getType()
        );
        // A null or empty list leaves the collage row on its shimmer.
        if (subCategoryDataArrayList == null || subCategoryDataArrayList.isEmpty()) return;
        if (collageRecycler.getAdapter() == null) {
            collageShimmer.setVisibility(View.GONE);
            collageShimmer.stopShimmer();
            // The collage row is given every layout in the asset, while the store rows are capped.
            HomeHorizontalAdapter adapter = new HomeHorizontalAdapter(this, subCategoryDataArrayList, ToolType.COLLAGE, subCategoryDataArrayList.size(), getClass().getName(), this, this, this, this);
            collageRecycler.setAdapter(adapter);
        } else {
            collageRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /* Festival Layout */
    private void loadFestivalSection(List<ResourceData> resourceDataList) {
        // Shows the festival row only when remote config enables it and
        // Utils.filterResourcesForFestival returns at least one resource; in every other case the
        // row and its shimmer are hidden.
        if (MyRemoteConfig.getInstance().isIs_show_festival_creatives()) {
            List<ResourceData> filteredResources = utils.filterResourcesForFestival(resourceDataList);
            if (filteredResources == null || filteredResources.isEmpty()) {
                festivalLayout.setVisibility(View.GONE);
                festivalShimmer.stopShimmer();
                festivalShimmer.setVisibility(View.GONE);
                return;
            }
            festivalLayout.setVisibility(View.VISIBLE);
            setupFestivalTabs(filteredResources);
        } else {
            festivalLayout.setVisibility(View.GONE);
            festivalShimmer.stopShimmer();
            festivalShimmer.setVisibility(View.GONE);
        }
    }

    // Setup Festival Tabs
    private void setupFestivalTabs(List<ResourceData> filteredResources) {
        // Builds one pager page and one tab per filtered resource, in list order.
        boolean isFestivalTab = false;
        FestivalPagerAdapter festivalPagerAdapter = new FestivalPagerAdapter(MainActivity.this, isFestivalTab, getClass().getName(), filteredResources, this);
        festivalPager.setAdapter(festivalPagerAdapter);
        festivalPager.setCurrentItem(0);
        // Swiping is turned off, so pages change only through tab taps.
        festivalPager.setUserInputEnabled(false);

        // The mediator creates the tabs and labels them with resource names; the loop below then
        // replaces each tab's view with the custom layout, so it has to run after attach.
        new TabLayoutMediator(festivalTabs, festivalPager, (ta, position) -> {
            ta.setText(filteredResources.get(position).getName());
        }).attach();

        for (int i = 0; i < festivalTabs.getTabCount(); i++) {
            TabLayout.Tab tab = festivalTabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createFestivalTabView(filteredResources.get(i).getName()));
                // Clearing the tooltip keeps a long press from showing the tab name.
                TooltipCompat.setTooltipText(tab.view, null);
            }
        }

        // The listener is added before the first tab is selected below; tab 0 is usually already
        // selected after attach, so that selection fires onTabReselected, which is why it applies
        // the same highlight as onTabSelected.
        festivalTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();

                // Relies on every tab having the custom view from createFestivalTabView; a tab
                // without one would throw here.
                TextView tabCustomText = customView.findViewById(R.id.tvFont);
                tabCustomText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                tabCustomText.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_save_btn));
                tabCustomText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1AFB3258")));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tabCustomText = customView.findViewById(R.id.tvFont);
                tabCustomText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.homeSubFontColor));

                tabCustomText.setBackground(null);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();
                TextView tabCustomText = customView.findViewById(R.id.tvFont);
                tabCustomText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                tabCustomText.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_save_btn));
                tabCustomText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1AFB3258")));
            }
        });

        // Select the first tab by default and set its style programmatically
        festivalTabs.selectTab(festivalTabs.getTabAt(0), true);

        // Keeping every page offscreen means no page is recreated on a tab switch; e.g. 4
        // festivals keep all 4 pages alive.
        festivalPager.setOffscreenPageLimit(filteredResources.size());

        // The shimmer is hidden only after tabs and pages exist.
        festivalShimmer.stopShimmer();
        festivalShimmer.setVisibility(View.GONE);
    }

    // Tab creation
    private View createFestivalTabView(String title) {
        // Returns the custom tab view with the title set and no background; the selection listener
        // adds the highlight later.
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View customView = inflater.inflate(R.layout.item_tab_festival, null);

        TextView tabCustomText = customView.findViewById(R.id.tvFont);

        // Fails fast if the layout lacks tvFont, since the tab listener reads that view without
        // checks.
        if (tabCustomText == null) {
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }

        tabCustomText.setText(title);

        tabCustomText.setBackground(null);
        return customView;
    }

   /**
    * Fills the AI cut row from one randomly chosen category of the "Background" resource and shows
    * at most 7 items; e.g. a category with 12 backgrounds shows 7, one with 4 shows 4.
    */
   private void showBackgroundList(List<ResourceData> result) {
        if (result == null || result.isEmpty()) return;

        Integer indexAiCut = findResourceIndex(result, "Background");
        // The null and range checks cover a missing "Background" resource, for which
        // findResourceIndex returns null.
        if (indexAiCut == null || indexAiCut < 0 || indexAiCut >= result.size()) return;

        ResourceData indexAiCutData = result.get(indexAiCut);
        List<CategoryData> categoriesDataAiCut = indexAiCutData.getCategoriesDataList();
        if (categoriesDataAiCut == null || categoriesDataAiCut.isEmpty()) return;

        Random random = new Random();
        // nextInt(size) gives an index from 0 to size - 1, so any category can be picked,
        // including one with no subcategories, which leaves the row on its shimmer for this pass.
        CategoryData randomCategoryAiCut = categoriesDataAiCut.get(random.nextInt(categoriesDataAiCut.size()));
        List<SubCategoryData> selectedAiCut = randomCategoryAiCut.getSubcategoriesDataList();
        if (selectedAiCut == null || selectedAiCut.isEmpty()) return;

        // Only the first call that reaches this point sets the adapter; later emissions keep the
        // category picked then.
        if (aiCutRecycler.getAdapter() == null) {
            aiCutShimmer.setVisibility(View.GONE);
            aiCutShimmer.stopShimmer();
            int itemToShow = Math.min(selectedAiCut.size(), 7);
            HomeHorizontalAdapter adapter = new HomeHorizontalAdapter(this, selectedAiCut, ToolType.AI_CUT, itemToShow, getClass().getName(), this, this, this, this);
            aiCutRecycler.setAdapter(adapter);
        }
    }

    // Sticker Layout
    private void setupStickerSection(List<ResourceData> result) {
        // Pools the subcategories of every sticker category and lets getStickerRandomList reduce
        // them to three.
        if (result == null || result.isEmpty()) return;

        Integer indexSticker = findResourceIndex(result, "Sticker");
        if (indexSticker == null || indexSticker < 0 || indexSticker >= result.size()) return;


        List<SubCategoryData> selectedSticker = new ArrayList<>();
        for (int i = 0; i < result.get(indexSticker).getCategoriesDataList().size(); i++) {
            // Each category's list is copied into a new ArrayList, so a null subcategory list
            // would throw here.
            List<SubCategoryData> stickers = new ArrayList<>(result.get(indexSticker).getCategoriesDataList().get(i).getSubcategoriesDataList());
            if (stickers.isEmpty()) continue;
            selectedSticker.addAll(stickers);
        }
        if (selectedSticker.isEmpty()) return;
        selectedSticker = getStickerRandomList(selectedSticker);
        if (selectedSticker.isEmpty()) return;
        if (stickerRecycler.getAdapter() == null) {
            stickerShimmer.setVisibility(View.GONE);
            stickerShimmer.stopShimmer();
            // getStickerRandomList returns either exactly three items or none, so this cap is 3
            // whenever it is reached.
            int itemToShow = Math.min(selectedSticker.size(), 3);
            HomeHorizontalAdapter adapter = new HomeHorizontalAdapter(this, selectedSticker, ToolType.STICKER, itemToShow, getClass().getName(), this, this, this, this);
            stickerRecycler.setAdapter(adapter);
        }
    }

    // Pick Random Data
    public List<SubCategoryData> getStickerRandomList(List<SubCategoryData> originalList) {
        // Builds a three-item sample ordered premium, free, premium; e.g. from premium A, B, C and
        // free X, Y one possible result is B, Y, A.
        List<SubCategoryData> yesList = new ArrayList<>();
        List<SubCategoryData> noList = new ArrayList<>();
        for (SubCategoryData item : originalList) {
            // Premium items whose description Utils.containsAds flags are left out, and items
            // flagged neither "yes" nor "no" are ignored; getIsPremium must not return null.
            if (item.getIsPremium().equalsIgnoreCase("yes") && !utils.containsAds(item.getDescription())) {
                yesList.add(item);
            } else if (item.getIsPremium().equalsIgnoreCase("no")) {
                noList.add(item);
            }
        }
        // Needs at least two eligible premium items and one free item; otherwise the empty list
        // makes the caller skip the sticker row.
        if (yesList.size() < 2 || noList.size() < 1) {
            return new ArrayList<>();
        }
        // Each list is shuffled on its own, so the two premium picks are random and never the same
        // item.
        Collections.shuffle(yesList, new Random());
        Collections.shuffle(noList, new Random());
        List<SubCategoryData> resultList = new ArrayList<>();
        resultList.add(yesList.get(0));
        resultList.add(noList.get(0));
        resultList.add(yesList.get(1));
        return resultList;
    }

    // Template Layout
    private void setupTemplateSection(List<ResourceData> result) {
        // Fills the two template rows with up to two different randomly chosen template
        // categories.
        if (result == null || result.isEmpty()) return;

        Integer indexTemplate = findResourceIndex(result, "Template");
        if (indexTemplate == null || indexTemplate < 0 || indexTemplate >= result.size()) return;

        List<CategoryData> categoriesDataTemplate = result.get(indexTemplate).getCategoriesDataList();
        if (categoriesDataTemplate == null || categoriesDataTemplate.isEmpty()) return;

        // The range covers the whole list, so this picks two random categories; with only one
        // category just the first row is bound and the second keeps its shimmer.
        List<CategoryData> selectedTemplate = pickRandomSubset(categoriesDataTemplate, 0, categoriesDataTemplate.size() - 1);
        if (selectedTemplate.isEmpty()) {
            return;
        }
        bindTemplateSection(template1Recycler, template1Shimmer, firstTemplateTitle, selectedTemplate.get(0));
        if (selectedTemplate.size() <= 1) {
            return;
        }
        bindTemplateSection(template2Recycler, template2Shimmer, secTemplateTitle, selectedTemplate.get(1));
    }

    /**
     * Binds one template row; rows that already have an adapter are skipped so later emissions do
     * not replace the category shown.
     */
    private void bindTemplateSection(RecyclerView recyclerView, View shimmerLayout, TextView moreLink, CategoryData data) {
        if (recyclerView == null || recyclerView.getAdapter() != null || data == null) return;

        // The shimmer argument must be a ShimmerFrameLayout, since it is cast to stop the
        // animation.
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.GONE);
            ((ShimmerFrameLayout) shimmerLayout).stopShimmer();
        }

        // The TextView passed as moreLink is the row title; it gets the category name, or
        // "Unknown" when the name is null.
        if (moreLink != null) {
            String categoryNameAiCut = data.getName() != null ? data.getName() : "Unknown";
            moreLink.setText(categoryNameAiCut);
        }

        // The title is set and the shimmer hidden before this check, so a category with no
        // subcategories leaves a titled but empty row.
        if (data.getSubcategoriesDataList() == null || data.getSubcategoriesDataList().isEmpty()) return;

        // At most seven templates are shown, matching the AI cut row.
        int itemToShowAiCut = Math.min(data.getSubcategoriesDataList().size(), 7);
        HomeHorizontalAdapter adapter =
                new HomeHorizontalAdapter(this, data.getSubcategoriesDataList(), ToolType.TEMPLATE, itemToShowAiCut, getClass().getName(), this, this, this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the index of the first resource whose name matches ignoring case, or null when none
     * does; every resource name must be non-null.
     */
    private Integer findResourceIndex(List<ResourceData> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns up to two elements chosen at random from positions startInclusive to endInclusive,
     * both ends included.
     */
    private List<CategoryData> pickRandomSubset(List<CategoryData> list, int startInclusive, int endInclusive) {
        if (list == null || list.isEmpty() || startInclusive > endInclusive) {
            return new ArrayList<>();
        }
        // Clamping keeps the range inside the list; e.g. size 5 with 0 and 4 gives subList(0, 5),
        // and an end of 9 would also be cut to 5.
        int safeStart = Math.max(0, startInclusive);
        int safeEnd = Math.min(list.size(), endInclusive + 1);
        // The slice is copied first so shuffling does not reorder the caller's list.
        List<CategoryData> subset = new ArrayList<>(list.subList(safeStart, safeEnd));
        Collections.shuffle(subset);
        // The result is a view of the shuffled copy; five categories give the first two after
        // shuffling, and one category gives a one-element list.
        return subset.subList(0, Math.min(2, subset.size()));
    }

    // Populate Native Ad View
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Registers each asset view with the NativeAdView and then fills it from the ad; the
        // headline is assumed present because it is set without a null check.
        MediaView mediaView = adView.findViewById(R.id.ad_media_view);
        adView.setMediaView(mediaView);

        // Asset views are registered before setNativeAd so the ads SDK knows which views belong to
        // which asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_item_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store_name));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        // Missing optional text assets are hidden with INVISIBLE, which keeps their space, while a
        // missing icon, price or store uses GONE and collapses the gap.
        if (nativeAd.getBody() == null) {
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

        // Called last, after every asset view is registered and filled, to hand the ad to the
        // view.
        adView.setNativeAd(nativeAd);
    }

    // Click Listener Handler
    public void btnCollage() {
        // Records the action before the permission check so onRequestPermissionsResult can restart
        // this flow after the user answers the prompt.
        pendingAction = "collage";
        // With permission the picker opens once any interstitial has gone; without it the request
        // is made and this call ends.
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callImageSelectionForCollage();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    /**
     * Same flow as btnCollage, ending in the single-image editor picker.
     */
    public void btnEditor() {
        pendingAction = "editor";
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callImageSelectionForEditor();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    public void btnAiCut() {
        pendingAction = "AiCut";
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callImageSelectionForAiCut();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    public void btnFreeStyle() {
        pendingAction = "freeStyle";
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callImageSelectionForFreeStyle();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    public void btnPicsView() {
        pendingAction = "PicsView";
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callImageSelectionForPicSew();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    /**
     * Template caches are cleared before the permission check, so they are cleared even if the
     * user then denies permission.
     */
    public void btnTemplate() {
        pendingAction = "template";
        TemplateView.previousCachesClear();
        if (utils.checkPermissions(MainActivity.this)) {
            showInterstitialThen(new onAdDismiss() {
                @Override
                public void onDismiss() {
                    callTemplateActivity();
                }
            });
        } else {
            utils.requestPermissionForActivityWrite(MainActivity.this);
        }
    }

    /**
     * Settings open directly, with no permission check or interstitial.
     */
    public void btnSetting() {
        startActivity(new Intent(MainActivity.this, SettingActivity.class));
    }
    //Setup Carousel
    private void setupHomeCarousel() {
        // Shows the slider card with four bundled images and empty captions; used whenever no ad
        // fills that slot.
        sliderCard.setVisibility(View.VISIBLE);

        List<CarouselItem> slideList = new ArrayList<>();

        slideList.add(
                new CarouselItem(
                        R.drawable.home_slider_1,
                        ""
                )
        );

        slideList.add(
                new CarouselItem(
                        R.drawable.home_slider_2,
                        ""

                )
        );

        slideList.add(
                new CarouselItem(
                        R.drawable.home_slider_3,
                        ""
                )
        );

        slideList.add(
                new CarouselItem(
                        R.drawable.home_slider_4,
                        ""
                )
        );
        imageCarousel.setData(slideList);
        imageCarousel.setIndicator(carouselIndicator);

        imageCarousel.setCarouselListener(new CarouselListener() {
            @Override
            public ViewBinding onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return null;
            }

            @Override
            public void onBindViewHolder(ViewBinding viewBinding, CarouselItem carouselItem, int i) {

            }

            // Each slide clicks a tool card, so it runs the same selection reset, permission check
            // and ad as the card: slide 0 opens the editor, 1 AI cut, 2 free style, 3 collage.
            public void onClick(int position, CarouselItem item) {
                if (position == 0) {
                    editorCard.performClick();
                } else if (position == 1) {
                    aiCutCard.performClick();
                } else if (position == 2) {
                    freeStyleCard.performClick();
                } else if (position == 3) {
                    collageCard.performClick();
                }

            }

            @Override
            public void onLongClick(int position, CarouselItem item) {
            }
        });

    }

    /**
     * Loads a banner of the given size into a new AdView; the rectangle placeholder stays visible
     * until the ad arrives.
     */
    private void loadBannerAd(AdSize adSize, String unitId) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        // Ad callbacks are delivered on the main thread, so a listener set just after loadAd still
        // receives them.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed banner hides the ad slot and shows the carousel in its place.
                mainAdContainer.setVisibility(View.GONE);
                setupHomeCarousel();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                adBannerPlaceholder.setVisibility(View.GONE);
                // The container is emptied before the banner is added, so two banners are never
                // stacked.
                adViewContainer.removeAllViews();
                adViewContainer.setVisibility(View.VISIBLE);
                adViewContainer.addView(bannerAdView);
            }
        });
    }

    /**
     * Static accessors the ad callbacks use to read and write the field.
     */
    private static InterstitialAd getInterstitialAd(MainActivity mainActivity) {
        return mainActivity.interstitialAd;
    }

    private static void setInterstitialAd(MainActivity mainActivity, InterstitialAd interstitialAd) {
        mainActivity.interstitialAd = interstitialAd;
    }

    /**
     * Stores the loaded ad for showInterstitialThen, or null on failure, so after a failed load
     * taps open the picker at once.
     */
    private void loadInterstitialAd(String adId) {
        InterstitialAd.load(this, adId,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        setInterstitialAd(MainActivity.this, interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        setInterstitialAd(MainActivity.this, null);
                    }
                }
        );
    }

    /**
     * Runs callback after an interstitial, or at once when none is loaded; loadInterstitialAd is
     * called only from onCreate, so at most one interstitial is shown per activity creation.
     */
    private void showInterstitialThen(onAdDismiss callback) {
        if (interstitialAd != null) {
            // Dismissal and failure to show both clear the ad before running the callback, so the
            // chosen tool opens either way.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    setInterstitialAd(MainActivity.this, null);
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    setInterstitialAd(MainActivity.this, null);
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d("TAG", "The ad was shown.");
                }
            });
            // The loading dialog covers a fixed 1000 ms wait before the ad appears.
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(loadingDialog);
                    if (getInterstitialAd(MainActivity.this) != null) {
                        interstitialAd.show(MainActivity.this);
                    }
                }
            }, 1000);
        } else {
            // With no ad loaded the flow continues immediately, without the dialog.
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    // Load Native Ad
    private void loadNativeAd(String adUnitId) {
        // Requests one native ad and puts it in the ad container in place of the shimmer.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build();

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(loadedAd -> {
            // An ad that arrives after the activity started finishing or being recreated is
            // destroyed at once, since its view would never be shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                loadedAd.destroy();
                return;
            }
            // The previous ad is destroyed before the new one is kept, so onDestroy only has to
            // release nativeAd.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = loadedAd;
            // Inflated with the container as parent for layout parameters but not attached; it is
            // added after the old views are removed.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_main, adViewContainer, false);
            populateNativeAdView(loadedAd, adView);
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
            nativeAdShimmer.stopShimmer();
            nativeAdShimmer.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withNativeAdOptions(adOptions).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // On failure the whole ad slot is hidden and the carousel takes its place.
                mainAdContainer.setVisibility(View.GONE);
                nativeAdShimmer.stopShimmer();
                setupHomeCarousel();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Post Install Count
    private void postInstallCount() {
        // Reports this install once: app name, Base64 launcher icon and package name go to the
        // server together with the account constant.
        String appName = getResources().getString(R.string.app_name);
        String appIcon = getAppIcon();
        String appPkg = getApplicationContext().getPackageName();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.postApplicationCount(appName, appIcon, appPkg, DWIConst.STR_ACC_DREAMPHOTLAB).enqueue(new Callback<AppCount>() {
            @Override
            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                try {
                    // A non-200, empty or non-success reply leaves "installCount" empty, and a
                    // network failure is ignored, so a later online launch tries again.
                    if (response.code() != 200 || response.body() == null) return;
                    if (!response.body().getStatus().equals(DWIConst.SUCEESS)) return;
                    prefs = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("installCount", "installed");
                    prefsEditor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions in the callback are printed and sent to Crashlytics instead of
                    // crashing the app.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<AppCount> call, Throwable t) {
            }
        });
    }

    // Get App Icon in Base64
    public String getAppIcon() {
        // Encodes the launcher icon as JPEG at quality 60 and then as Base64; Base64.DEFAULT
        // inserts line breaks every 76 characters.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, android.util.Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Returns a collage layout's photo count as text, used by callImageSelectionForCollage for
     * both picker counts.
     */
    public String extractNumber(SubCategoryData SubCategoryData) {
        // Festival layouts keep their count in the description, and local layouts, whose
        // description is "isLocal", keep it in the status.
        if (SubCategoryData.getCategoryName().equalsIgnoreCase("festival")) {
            return SubCategoryData.getDescription();
        }
        if (SubCategoryData.getDescription() != null && SubCategoryData.getDescription().equalsIgnoreCase("isLocal")) {
            return SubCategoryData.getStatus();
        }
        // Otherwise the first run of digits in the category name is used, e.g. "Layout 12 Grid"
        // gives "12" and "3x3" gives "3"; a name without digits gives "2", and the name must be
        // non-null.
        String input = SubCategoryData.getCategoryName();
        Pattern pattern = Pattern.compile("\\d+"); // Matches continuous digits
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group(); // Return the first found matching number
        } else {
            return "2"; // Default to 2 if no number is found
        }
    }

    /**
     * Created in onCreate only when the latest update priority is 4 or more; activity results and
     * lifecycle calls are forwarded to it when present.
     */
    InAppUpdate inAppUpdate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the request-code check, so the update flow sees every result.
        if (inAppUpdate != null) {
            inAppUpdate.onActivityResult(requestCode, resultCode);
        }

        // A successful result for DOWNLOADED_REQUEST_CODE redraws the sticker row.
        if (requestCode == Constants.DOWNLOADED_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (stickerRecycler.getAdapter() != null) {
                    stickerRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The first press shows a toast and opens a 2000 ms window; a second press within it calls
     * finishAffinity, which finishes this activity and those below it in the task with the same
     * affinity.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finishAffinity();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> backPressedOnce = false, 2000);
        }
    }

    /**
     * Steps run in this order: window styling and layout, bindViews, launch extras, watermark
     * seeding, ad or carousel setup, then listeners, data loading, launchers, update check and the
     * daily billing screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XtremeDialog.sD(this);

        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.newHomeBG));
        // Both the legacy flag and the compat controller ask for dark status-bar icons.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(true);

        setContentView(R.layout.activity_main);
        bindViews();
        Constants.is_Home_Click = true;

        // Read intent extras safely
        if (getIntent() != null) {
            // A missing extra keeps true, which means no interstitial is loaded for home taps.
            showInterstitialOnLaunch = getIntent().getBooleanExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, true);
        }

        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
        // The default watermark list is inserted only when the table is empty, so existing rows
        // are never duplicated.
        if (waterMarkDao != null && waterMarkDao.getCount() == 0) {
            WaterMarkHelper helper = new WaterMarkHelper();
            waterMarkDao.insertAll(helper.getDafaultWaterMarkList());
        }

        // Subscribers get no interstitial and no ad slot, only the carousel.
        if (IAPPrfs.isUserSubscribed(MainActivity.this)) {
            interstitialAd = null;
            mainAdContainer.setVisibility(View.GONE);
            sliderCard.setVisibility(View.VISIBLE);
            setupHomeCarousel();
        }else {
            // Created before any ad load, so showInterstitialThen has a dialog whenever an
            // interstitial exists.
            loadingDialog = new SpotsDialog(MainActivity.this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            // Ads need a connection, the home-ads remote flag and user consent; any missing
            // condition falls back to the carousel.
            if (Utils.checkInternet(MainActivity.this) && MyRemoteConfig.getInstance().isIs_show_home_ads()) {
                // Check user consent
                boolean canRequestAds = GoogleMobileAdsConsentManager.getInstance(MainActivity.this).canRequestAds();
                if (canRequestAds) {
                    // Hide slider carousel and show ad container
                    sliderCard.setVisibility(View.GONE);
                    mainAdContainer.setVisibility(View.VISIBLE);
                    adViewContainer.setVisibility(View.GONE);
                    // Load interstitial if required
                    if (!showInterstitialOnLaunch && MyRemoteConfig.getInstance().isIs_show_home_inter()) {
                        // Loaded only when the launch extra is false and remote config enables
                        // home interstitials; otherwise taps go straight to the picker.
                        loadInterstitialAd("YOUR_HOME_INTERSTITIAL_AD_UNIT_ID");
                    } else {
                        interstitialAd = null;
                    }

                    // Load NATIVE or BANNER based on remote config
                    if (MyRemoteConfig.getInstance().isHome_screen_ads_format().equals("NATIVE")) {
                        // Remote config picks the format: "NATIVE" gets a native ad with its
                        // shimmer, and any other value a medium-rectangle banner with its
                        // placeholder.
                        adBannerPlaceholder.setVisibility(View.GONE);
                        nativeAdShimmer.setVisibility(View.VISIBLE);
                        nativeAdShimmer.startShimmer();
                        loadNativeAd("YOUR_HOME_NATIVE_AD_UNIT_ID");
                    } else {
                        // The banner container is resized to wrap its content height.
                        adViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                        nativeAdShimmer.setVisibility(View.GONE);
                        nativeAdShimmer.stopShimmer();
                        adBannerPlaceholder.setVisibility(View.VISIBLE);
                        loadBannerAd(AdSize.MEDIUM_RECTANGLE, "YOUR_HOME_BANNER_AD_UNIT_ID");
                    }
                } else {
                    sliderCard.setVisibility(View.VISIBLE);
                    mainAdContainer.setVisibility(View.GONE);
                    setupHomeCarousel();
                }
            } else {
                sliderCard.setVisibility(View.VISIBLE);
                mainAdContainer.setVisibility(View.GONE);
                setupHomeCarousel();
            }
        }
        // The notification prompt is posted to the main thread 1000 ms later, after onCreate has
        // returned.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> requestNotificationPermission(), 1000);
        bindClickListeners();
        observeCachedStore();
        // DataClearHelper calls back into loadCollageList; the adapter check there stops a second
        // adapter if the observer already bound the row.
        dataClearHelper.clearAndStoreResources(MainActivity.this, () -> loadCollageList());
        handleHomeLaunchTasks();
        // Called last but still inside onCreate, which is early enough for
        // registerForActivityResult.
        registerActivityLaunchers();

        List<Update> updates = UpdateUtils.getUpdatedVersionList();
        if (updates != null) {
            // The in-app update check starts only for priority 4 or higher.
            int priority = UpdateUtils.getLatestVersionAndPriority(-1, updates);
            if (priority >= 4) {
                inAppUpdate = new InAppUpdate(this, priority);
                inAppUpdate.checkForAppUpdate();
            }
        }


        // Dates are compared as yyyyMMdd strings, so non-subscribers see the billing screen at
        // most once per calendar day when remote config enables it; the date is saved before the
        // screen opens.
        String todayDate = getTodayDate();
        if (!IAPPrfs.isUserSubscribed(MainActivity.this)
                && !todayDate.equals(SharedPref.getBillingLastShownDate(MainActivity.this))
                && MyRemoteConfig.getInstance().isIs_show_billing_activity_in_launch()) {
            SharedPref.setBillingLastShownDate(MainActivity.this, todayDate);
            startActivity(new Intent(MainActivity.this, BillingActivity.class));
        }
    }


    /**
     * Redraws each bound row whenever the activity becomes visible again, so anything the adapters
     * read while binding is read afresh.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (collageRecycler.getAdapter() != null) {
            collageRecycler.getAdapter().notifyDataSetChanged();
        }
        if (aiCutRecycler.getAdapter() != null) {
            aiCutRecycler.getAdapter().notifyDataSetChanged();
        }
        if (template1Recycler.getAdapter() != null) {
            template1Recycler.getAdapter().notifyDataSetChanged();
        }
        if (template2Recycler.getAdapter() != null) {
            template2Recycler.getAdapter().notifyDataSetChanged();
        }
        if (stickerRecycler.getAdapter() != null) {
            stickerRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Called with true when the store list has data and false otherwise; all store rows are shown
     * or hidden together.
     */
    private void setHomeSectionsVisible(boolean visible) {
        // Shimmers are shown together with their rows while a row has no adapter yet. Each binder
        // hides its shimmer once it sets an adapter.
        if (visible) {
            // Show when data exists
            aiCutLayout.setVisibility(View.VISIBLE);
            aiCutRecycler.setVisibility(View.VISIBLE);
            aiCutShimmer.setVisibility(aiCutRecycler.getAdapter() == null ? View.VISIBLE : View.GONE);

            templateFirstLayout.setVisibility(View.VISIBLE);
            template1Recycler.setVisibility(View.VISIBLE);
            template1Shimmer.setVisibility(template1Recycler.getAdapter() == null ? View.VISIBLE : View.GONE);

            templateSecondLayout.setVisibility(View.VISIBLE);
            template2Recycler.setVisibility(View.VISIBLE);
            template2Shimmer.setVisibility(template2Recycler.getAdapter() == null ? View.VISIBLE : View.GONE);

            stickerRecycler.setVisibility(View.VISIBLE);
            stickerShimmer.setVisibility(stickerRecycler.getAdapter() == null ? View.VISIBLE : View.GONE);

            // The festival shimmer is shown even if tabs exist; loadFestivalSection runs next in
            // the same observer pass and hides it once tabs are built or when there are no
            // festivals.
            if (MyRemoteConfig.getInstance().isIs_show_festival_creatives()) {
                festivalLayout.setVisibility(View.VISIBLE);
                festivalShimmer.setVisibility(View.VISIBLE);
            } else {
                festivalLayout.setVisibility(View.GONE);
                festivalShimmer.setVisibility(View.GONE);
            }
        } else {
            // Hide all if no data
            aiCutLayout.setVisibility(View.GONE);
            aiCutRecycler.setVisibility(View.GONE);
            aiCutShimmer.setVisibility(View.GONE);

            templateFirstLayout.setVisibility(View.GONE);
            template1Recycler.setVisibility(View.GONE);
            template1Shimmer.setVisibility(View.GONE);

            templateSecondLayout.setVisibility(View.GONE);
            template2Recycler.setVisibility(View.GONE);
            template2Shimmer.setVisibility(View.GONE);

            stickerRecycler.setVisibility(View.GONE);
            stickerShimmer.setVisibility(View.GONE);

            festivalLayout.setVisibility(View.GONE);
            festivalShimmer.setVisibility(View.GONE);
        }
    }


    /**
     * Downloads the more-apps list, shows it, replaces the local table with it and sets the store
     * flag so following launches use the cache.
     */
    private void fetchHomeApps() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getAppListByCatId(DWIConst.CAT_HOME_SCREEN, DWIConst.STR_ACC_DREAMPHOTLAB).enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                try {
                    prefs = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    // Any failed or non-success reply leaves the store flag empty, so the next
                    // online launch fetches again.
                    if (response.code() != 200 || response.body() == null) {
                        return;
                    }
                    if (!response.body().getStatus().equals(DWIConst.SUCEESS)) {
                        return;
                    }
                    mAppList = response.body().getResult();
                    moreAppRecycler.setAdapter(new JsonRecyclerHomeAdapter(MainActivity.this, mAppList));

                    DBHelper dbHelper = new DBHelper(MainActivity.this);
                    // Old rows are deleted and that helper closed before a new helper writes the
                    // fresh list.
                    dbHelper.deleteHomeAdsTableData();
                    dbHelper.close();

                    dbHelper = new DBHelper(MainActivity.this);
                    List<Application> result = response.body().getResult();

                    if (result.size() > 6) {
                        // Keep only the first six apps
                        List<Application> resultList = result.subList(6, result.size());
                        resultList.clear();
                        for (int i = 0; i < result.size(); i++) {
                            dbHelper.addHomeAdsData(result.get(i));
                        }
                        dbHelper.close();
                        // Both branches set the flag that handleHomeLaunchTasks reads to switch to
                        // the cached list.
                        prefsEditor.putString(Constants.PRFS_HOME_LOCAL_STORE, Constants.PRFS_HOME_LOCAL_STORED);
                        prefsEditor.commit();
                    } else {
                        for (int i = 0; i < result.size(); i++) {
                            dbHelper.addHomeAdsData(result.get(i));
                        }
                        dbHelper.close();
                        prefsEditor.putString(Constants.PRFS_HOME_LOCAL_STORE, Constants.PRFS_HOME_LOCAL_STORED);
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the cached more-apps list only when checkhomeadsdata returns 1; otherwise the row gets
     * no adapter.
     */
    private void loadLocalHomeApps() {
        DBHelper dbHelper = new DBHelper(MainActivity.this);
        if (dbHelper.checkhomeadsdata() == 1) {
            mAppList = dbHelper.getHomeAdsDataFromDatabase();
            moreAppRecycler.setAdapter(new JsonRecyclerHomeAdapter(MainActivity.this, mAppList));
        }
    }

    /**
     * The native ad is destroyed before super.onDestroy, and the update helper is released after
     * it.
     */
    @Override
    protected void onDestroy() {

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
        if (inAppUpdate != null) {
            inAppUpdate.onDestroy();
        }

    }

    @Override
    protected void onPause() {
        // Native ad video pauses while the activity is in the background and plays again in
        // onResume.
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            nativeAd.getMediaContent().getVideoController().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            nativeAd.getMediaContent().getVideoController().play();
        }
        // Resume in-app update if needed
        if (inAppUpdate != null) {
            inAppUpdate.onResume();
        }
    }

    /**
     * All four storage permission codes are handled alike, and only the first grant result is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == utils.PERMISSION_CODE_WRITE ||
                requestCode == utils.PERMISSION_CODE_READ ||
                requestCode == utils.PERMISSION_CODE_READ_MEDIA ||
                requestCode == utils.PERMISSION_CODE_READ_MEDIA_34) {
            // A denial does nothing further; the user must tap the tool again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes the flow named by pendingAction with the same ad and picker steps as the
                // btn methods; selection fields set before the prompt are still in place.
                if (pendingAction.equalsIgnoreCase("collage")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callImageSelectionForCollage();
                        }
                    });

                } else if (pendingAction.equalsIgnoreCase("editor")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callImageSelectionForEditor();
                        }
                    });
                } else if (pendingAction.equalsIgnoreCase("freeStyle")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callImageSelectionForFreeStyle();
                        }
                    });
                } else if (pendingAction.equalsIgnoreCase("PicsView")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callImageSelectionForPicSew();
                        }
                    });
                } else if (pendingAction.equalsIgnoreCase("AiCut")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callImageSelectionForAiCut();
                        }
                    });
                } else if (pendingAction.equalsIgnoreCase("template")) {
                    showInterstitialThen(new onAdDismiss() {
                        @Override
                        public void onDismiss() {
                            callTemplateActivity();
                        }
                    });
                } else {
                    // Any other value of pendingAction, including its initial empty string, opens
                    // the shop.
                    startActivity(new Intent(MainActivity.this, ShopActivity.class));
                }
            }
        }
    }

    @Override
    public void onBackGroundSelect(SubCategoryData subCategoryData) {
        this.backgroundCategory = subCategoryData.getCategoryName();
        this.backgroundTitle = subCategoryData.getTitle();
        btnAiCut();
    }

    /**
     * Only the save path is kept; the item and photo count passed in are not used here.
     */
    @Override
    public void onTemplateSelect(SubCategoryData subCategoryData, String savePath, int numberOfPhoto) {
        this.templateSavePath = savePath;
        btnTemplate();
    }

    @Override
    public void onStickerSelect(String stickerPath) {
        this.stickerPath = stickerPath;
        btnEditor();
    }

    @Override
    public void onSelectCollage(SubCategoryData collageLayoutData) {
        this.selectedCollage = collageLayoutData;
        btnCollage();
    }

    /**
     * Festival pages reuse the row handlers: templates, collages, backgrounds, stickers and
     * patterns each store their selection and run the matching btn method.
     */
    @Override
    public void onFestivalTemplateUse(SubCategoryData subCategoryData, String savePath, int numberOfPhoto) {
        this.templateSavePath = savePath;
        btnTemplate();
    }

    @Override
    public void onFestivalCollageUse(SubCategoryData collageLayoutData) {
        this.selectedCollage = collageLayoutData;
        btnCollage();
    }

    @Override
    public void onFestivalBackGroundUse(SubCategoryData subCategoryData) {
        this.backgroundCategory = subCategoryData.getCategoryName();
        this.backgroundTitle = subCategoryData.getTitle();
        btnAiCut();
    }

    @Override
    public void onFestivalStickerUse(String stickerPath) {
        this.stickerPath = stickerPath;
        btnEditor();
    }

    /**
     * The pattern fields are set only here; the free-style card is the only place that clears
     * them.
     */
    @Override
    public void onFestivalPatternUse(String patternCategory, String patternTitle) {
        this.patternCategory = patternCategory;
        this.patternTitle = patternTitle;
        btnFreeStyle();
    }

    /**
     * Today's date in the device's default time zone as yyyyMMdd, compared in onCreate with the
     * stored date the billing screen was last shown.
     */
    public String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }
}
