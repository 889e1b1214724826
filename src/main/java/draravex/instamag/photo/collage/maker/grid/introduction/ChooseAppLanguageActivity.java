/*
 * A language picker screen that fills a fixed list of 20 languages, preselects the saved one
 * unless this is the first launch, and persists the chosen row through
 * MyApplication.languageManager when save is tapped. For users without a subscription who have
 * given ad consent, it loads a native ad for the page and preloads an interstitial. The
 * interstitialAd field links the pieces: the load callback sets it, the dismiss and fail callbacks
 * clear it, and proceedAfterSave reads it to choose between showing the ad and going straight to
 * the intro or main screen.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MyApplication;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SharedPref;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAppLanguageActivity extends BaseActivity {

    /**
     * Built at the end of onCreate, after the list is filled; on save, its getSelectedPosition()
     * is used as an index into languages.
     */
    LanguageAdapter languageAdapter;
    ImageView backButton, saveButton;
    RecyclerView languageList;
    /**
     * A raw List holding Language objects, hence the casts below; its order sets both the adapter
     * positions and the result of indexOf.
     */
    List languages = new ArrayList<>();

    /**
     * Codes with a region, such as pt-BR and fr-CA, are split by the Language constructor. The two
     * English rows share name and code, so Language.equals treats them as the same language.
     */
    private List loadLanguages() {// the data is added in the arraylist so that it can further be feeded into the languageadapter/recycleradapter
        languages.add(new Language("French", "Français", "fr", R.drawable.flag_french_fr));
        languages.add(new Language("English", "English", "en", R.drawable.flag_english_us));
        languages.add(new Language("Hindi", "हिंदी (India)", "hi", R.drawable.flag_hindi_in));
        languages.add(new Language("Spanish", "Español", "es", R.drawable.flag_spanish_sp));
        languages.add(new Language("Chinese", "Chinese", "zh", R.drawable.flag_chinese_chi));
        languages.add(new Language("Portuguese", "Português (Portugal)", "pt", R.drawable.flag_portuguese_po));
        languages.add(new Language("Russian", "Русский", "ru", R.drawable.flag_russia_ru));
        languages.add(new Language("Indonesian", "Indonesian", "in", R.drawable.flag_indonesian_indo));
        languages.add(new Language("Filipino", "Philippines", "fil", R.drawable.flag_filipino_phi));
        languages.add(new Language("Bangla", "বাংলা", "bn", R.drawable.flag_bangla_bn));
        languages.add(new Language("Portuguese", "Português (Brazil)", "pt-BR", R.drawable.flag_portuguese_br));
        languages.add(new Language("Afrikaans", "Afrikaans", "af", R.drawable.flag_afrikaans_af));
        languages.add(new Language("German", "Deutsch", "de", R.drawable.flag_germany_ge));
        languages.add(new Language("Canada", "Canada", "fr-CA", R.drawable.flag_canada_fr));
        languages.add(new Language("English", "English", "en", R.drawable.flag_english_uk));
        languages.add(new Language("Korean", "Korean", "ko", R.drawable.flag_korean_kn));
        languages.add(new Language("Dutch", "Dutch", "nl", R.drawable.flag_dutch_fl));
        languages.add(new Language("Thai", "แบบไทย", "th", R.drawable.flag_thailand_th));
        languages.add(new Language("Malay", "Melayu", "ms", R.drawable.flag_malay_ms));
        languages.add(new Language("Turkish", "Türkçe", "tr", R.drawable.flag_turkey_tr));
        return languages;
    }

    TextView languageText;
    ImageView languageIcon;
    FrameLayout nativeAdContainer;
    SpotsDialog adsDialog;
    InterstitialAd interstitialAd;
    NativeAd nativeAd;
    LinearLayout selectedLanguageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        Window window = this.getWindow();
        // Clearing the translucent flag and asking to draw system bar backgrounds are both needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.newBackground));

        saveButton = findViewById(R.id.saveTxtBtn);// saving the data of the selected language (id : save text)
        languageList = findViewById(R.id.rvLanguage);// the recycler view showing the language list (id : recycler view)
        backButton = findViewById(R.id.btnBack);// back button closing this screen (id: back button)
        languageIcon = findViewById(R.id.ivLanguage);// the flag image view icon of the selected language
        languageText = findViewById(R.id.tvLanguage);// the text view displaying the language name of the selected language
        nativeAdContainer = findViewById(R.id.fl_native);// the native ad frame layout in this layout (id: fl native ad)
        selectedLanguageLayout = findViewById(R.id.llSelectedLanguage);// the selected language layout containing the textview (for language name) and image view (for flag icon)

        // Subscribers get no ads; with interstitialAd left null, proceedAfterSave navigates
        // directly.
        if (IAPPrfs.isUserSubscribed(this)) {
            this.interstitialAd = null;
            this.nativeAdContainer.setVisibility(View.GONE);
        } else {//checking whether ads may be requested under the user's consent
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                // The dialog is only created on this branch. displayIntertatialAds needs it, but
                // it is reached only when an interstitial has loaded, and that load also happens
                // only here.
                adsDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
                if (Utils.checkInternet(this) && MyRemoteConfig.getInstance().isIs_show_language_native()) {
                    this.nativeAdContainer.setVisibility(View.VISIBLE);
                    loadNativeAd("YOUR_NATIVE_AD_UNIT_ID");
                } else {
                    this.nativeAdContainer.setVisibility(View.GONE);
                }
                // Unlike the native ad, the interstitial request does not check the internet state
                // or the remote flag; a failed load just leaves the field null.
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
            } else {
                this.nativeAdContainer.setVisibility(View.GONE);
            }
        }

        // The list must be filled before the indexOf lookup and the adapter construction below.
        loadLanguages();

        backButton.setOnClickListener(view -> {
            finish();
        });

        saveButton.setOnClickListener(view -> {
            // On first launch the button only becomes clickable after the adapter callback fires,
            // so a row has been picked before this index is read.
            MyApplication.languageManager.setNewLocale(this, (Language) languages.get(languageAdapter.getSelectedPosition()));
            SharedPref.setFirstLaunchForLanguage(this);
            proceedAfterSave();
        });

        // Stays -1 on the first-launch branch and is passed to the adapter unchanged.
        int selectedPosition = -1;

        // On first launch nothing is preselected: save is dimmed and disabled, and the header row
        // is hidden until the user picks a row.
        if (SharedPref.isFirstLaunchForAppIntro(this)) {
            saveButton.setActivated(false);
            saveButton.setAlpha(0.5f);
            saveButton.setClickable(false);
            selectedLanguageLayout.setVisibility(View.GONE);
        } else {
            Language appLanguage = MyApplication.languageManager.getAppLanguage();
            // indexOf relies on Language.equals, which compares only name and code. For example,
            // the stored "English"/"en" matches index 1 (US flag) before it reaches the UK entry
            // at index 14.
            selectedPosition = languages.indexOf(appLanguage);
            languageIcon.setImageResource(((Language) languages.get(selectedPosition)).getFlag());
            languageText.setText(((Language) languages.get(selectedPosition)).getLangTranslate());
            saveButton.setActivated(true);
            saveButton.setAlpha(1.0f);
            saveButton.setClickable(true);
            selectedLanguageLayout.setVisibility(View.VISIBLE);
        }

        // The selection callback shows the header row, enables save at full opacity, and mirrors
        // the picked flag and native-script label in the header.
        languageAdapter = new LanguageAdapter(this, languages, selectedPosition, language -> {
            if (selectedLanguageLayout.getVisibility() == View.GONE) {
                selectedLanguageLayout.setVisibility(View.VISIBLE);
            }
            saveButton.setAlpha(1.0f);
            saveButton.setClickable(true);
            saveButton.setActivated(true);
            languageIcon.setImageResource(language.getFlag());
            languageText.setText(language.getLangTranslate());
        });
        languageList.setAdapter(languageAdapter);

    }

    private void loadNativeAd(String adUnitID) {
        // The shimmer placeholder runs until an ad arrives; on a failed load the whole container
        // is hidden instead.
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_container_native);
        shimmerFrameLayout.startShimmer();
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitID);
        builder.forNativeAd(nativeAd1 -> {
            // An ad that arrives while the screen is closing or being recreated is destroyed at
            // once instead of being attached to a dead view.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd1.destroy();
                return;
            }
            // The previous ad is released before the field is overwritten, so only one native ad
            // is held at a time.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = nativeAd1;
            // The view is inflated without attaching; removeAllViews then replaces whatever the
            // container held with this single ad view.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_language_selection, nativeAdContainer, false);
            populateNativeAdView(nativeAd1, adView);
            shimmerFrameLayout.stopShimmer();
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
            nativeAdContainer.setVisibility(View.VISIBLE);
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Hiding the container on failure leaves no empty ad slot on screen.
                nativeAdContainer.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void loadInterstitialAd(String adUnitID) {
        InterstitialAd.load(
                this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                        // The ad is only stored here; it is shown later, when the user saves,
                        // through proceedAfterSave.
                        interstitialAd = interstitialAd1;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field is cleared before navigating so the same ad is never
                                // shown twice. The destination uses the same first-launch check as
                                // proceedAfterSave, but passes true.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                if (SharedPref.isFirstLaunchForAppIntro(ChooseAppLanguageActivity.this)) {
                                    openAppIntro(true);
                                } else {
                                    openMainActivity(true);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing the field first makes proceedAfterSave take its
                                // navigation branch instead of trying the ad again.
                                interstitialAd = null;
                                proceedAfterSave();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With the field null, saving navigates directly.
                        interstitialAd = null;
                    }
                });
    }

    private void openAppIntro(boolean showInterstitialAd) {
        Intent intent = new Intent(this, AppIntroActivity.class);
        // Clearing the task, together with finish(), means Back from the intro screen cannot
        // return to this picker.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, showInterstitialAd);
        startActivity(intent);
        finish();
    }

    private void proceedAfterSave() {
        // When an interstitial is ready, navigation is deferred to its dismiss or show-failure
        // callback.
        if (interstitialAd != null) {
            displayIntertatialAds();
        } else {
            // The intro-screen flag is still set on first launch, so the intro comes next;
            // otherwise the main screen opens.
            if (SharedPref.isFirstLaunchForAppIntro(this)) {
                openAppIntro(false);
            } else {
                openMainActivity(false);
            }
        }
    }

    private void openMainActivity(boolean showInterstitialAd) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, showInterstitialAd);
        startActivity(intent);
        finish();
    }

    /**
     * First registers each asset view with the NativeAdView, then fills it from the ad. Assets the
     * ad lacks are hidden: body, call-to-action, rating and advertiser become INVISIBLE and keep
     * their space, while icon, price and store become GONE and collapse.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media_view));
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_item_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store_name));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The media view is optional in the layout, so it is filled only if the lookup found one.
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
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
        // The ad is bound last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    public void displayIntertatialAds() {
        // The dialog is shown for 1000 ms as a lead-in before the interstitial appears.
        adsDialog.show();
        new Handler().postDelayed(() -> {
            Utils.dismissDialogSmoothly(adsDialog);
            // The field is checked again because the ad callbacks can clear it during the delay.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad held by this screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Video in the native ad pauses while the screen is in the background, and onResume plays
        // it again.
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
    }
}
