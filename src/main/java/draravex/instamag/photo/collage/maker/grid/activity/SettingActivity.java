/*
 * Settings screen that reads saved photo and theme preferences, shows their current values, and
 * lets the user change each one through a small radio dialog. Each choice is written back right
 * away and updates its label. onCreate binds every view, fills the labels from the default
 * preferences, and hides the subscription and privacy rows based on subscription and consent
 * state. It loads a banner when remote config allows it and then attaches the click handlers. The
 * dialogs share the preferences field and the label TextViews with onCreate, so those fields must
 * be assigned before any row can be tapped.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.ump.FormError;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.introduction.ChooseAppLanguageActivity;
import draravex.instamag.photo.collage.maker.grid.utils.AppRater;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.ThemeHelper;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;

/**
 * Fields hold views found in onCreate. The dialog methods reach them later from click handlers, so
 * they must not be reassigned or left null after onCreate finishes.
 */
public class SettingActivity extends BaseActivity {

    Utils utils = new Utils();
    ImageView backButton;
    private TextView loadingAdsText;
    private AdView bannerAdView;
    /**
     * These labels are written in onCreate from stored values and again by the dialog listeners
     * after each choice, so both places must format values the same way.
     */
    TextView currentLanguageText, currentResolutionText, currentFormatText, currentThemeText, currentPathText;
    TextView versionLabel;
    ImageView premiumViewMore;
    RelativeLayout languageLayout, themeLayout, resolutionLayout, formatLayout, cancelSubLayout, privacyLayout;
    RelativeLayout facebookLayout, aboutLayout, rateUsLayout, shareLayout, moreAppLayout, pathLayout;
    /**
     * Default shared preferences are read and written with the keys "theme", "photosize" and
     * "photoformate" exactly as spelled. A read with a differently spelled key would silently fall
     * back to its default.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        utils.bindTool(this, getResources().getString(R.string.strSettings));

        loadingAdsText = findViewById(R.id.tvBottomLoadingAds);

        premiumViewMore = findViewById(R.id.rlPremiumViewMore);

        languageLayout = findViewById(R.id.rlLanguage);
        themeLayout = findViewById(R.id.rlTheme);
        resolutionLayout = findViewById(R.id.rlResolution);
        formatLayout = findViewById(R.id.rlFormat);
        cancelSubLayout = findViewById(R.id.rlCancelSub);
        privacyLayout = findViewById(R.id.rlPrivacyGDPR);

        facebookLayout = findViewById(R.id.rlFaceBook);
        aboutLayout = findViewById(R.id.rlAbout);
        rateUsLayout = findViewById(R.id.rlRateUs);
        shareLayout = findViewById(R.id.rlShare);
        moreAppLayout = findViewById(R.id.rlMoreApp);
        pathLayout = findViewById(R.id.rlPath);

        currentLanguageText = findViewById(R.id.tvCurrentLanguage);
        currentThemeText = findViewById(R.id.tvCurrentTheme);
        currentResolutionText = findViewById(R.id.tvCurrentResolution);
        currentFormatText = findViewById(R.id.tvCurrentFormat);
        currentPathText = findViewById(R.id.tvCurrentPath);
        versionLabel = findViewById(R.id.tvCurrentVersion);

        backButton = findViewById(R.id.btnBack);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The defaults apply when a key has never been saved: theme "Default", size "4096" and
        // format ".jpg". The dialogs use the same defaults, so a fresh install shows matching
        // values in both places.
        String mTheme = preferences.getString("theme", "Default");
        String mResolution = preferences.getString("photosize", "4096");
        String mFormat = preferences.getString("photoformate", ".jpg");

        currentLanguageText.setText(MyApplication.languageManager.getAppLanguage().getLangName());
        currentThemeText.setText(mTheme);

        // Migrate old resolution values to the current ones
        if (mResolution.equalsIgnoreCase("1024")) {
            // commit writes synchronously, so the rewritten value is on disk before the dialogs
            // can read it.
            preferences.edit().putString("photosize", "4096").commit();
        } else if (mResolution.equalsIgnoreCase("720")) {
            preferences.edit().putString("photosize", "1920").commit();
        }

        // Only "4096" maps to the High label. Any other string, such as "1920", falls to Regular
        // (1920px).
        if (mResolution.equalsIgnoreCase("4096")) {
            currentResolutionText.setText(getString(R.string.strHigh).trim() + " (4096px)");
        } else {
            currentResolutionText.setText(getString(R.string.strRegular).trim() + " (1920px)");
        }

        // The match ignores case, so ".JPG" also shows JPG. Any other stored string shows PNG.
        if (mFormat.equalsIgnoreCase(".jpg")) {
            currentFormatText.setText("JPG");
        } else {
            currentFormatText.setText("PNG");
        }

        // When external storage is not mounted, getFolderPath returns an empty string and this
        // label reads just "/".
        currentPathText.setText(getFolderPath() + "/");
        versionLabel.setText("V 15.6");

        boolean isSubscribed = IAPPrfs.isUserSubscribed(SettingActivity.this);
        // These two flags decide which optional rows show and which separator lines are hidden
        // below.
        boolean privacyOption = GoogleMobileAdsConsentManager.getInstance(SettingActivity.this).isPrivacyOptionsRequired();

        View policyViewSeparator = findViewById(R.id.viewPolicy);
        View pathViewSeparator = findViewById(R.id.viewPath);

        if (isSubscribed) {
            cancelSubLayout.setVisibility(View.VISIBLE);
        } else {
            cancelSubLayout.setVisibility(View.GONE);
        }

        if (privacyOption) {
            privacyLayout.setVisibility(View.VISIBLE);
        } else {
            privacyLayout.setVisibility(View.GONE);
        }

        // Separator rules by case: with neither row shown, the path separator is hidden; with only
        // privacy shown, the policy separator is hidden. Whenever the user is subscribed, both
        // separators stay visible.
        if (!privacyOption && !isSubscribed) {
            pathViewSeparator.setVisibility(View.GONE);
        } else if (privacyOption && !isSubscribed) {
            policyViewSeparator.setVisibility(View.GONE);
        }

        // When the remote flag is off, no ad request is made, so the loading text is hidden at
        // once rather than waiting for a callback that never comes.
        if (MyRemoteConfig.getInstance().is_show_fb_setting_banner()) {
            loadBannerAd();
        } else {
            loadingAdsText.setVisibility(View.GONE);
        }

        // Listeners are attached last because their handlers touch the view fields and preferences
        // assigned above.
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // bannerAdView stays null when the banner was never requested, hence the check. Destroying
        // it before super.onDestroy releases the ad view while the activity still exists.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows privacy options based on user consent settings.
     *
     * @param activity The activity to show the form on.
     */
    private void showPrivacyOptions(final Activity activity) {
        // Any error reported when the form closes is routed to showFormError, which shows a toast
        // only for a non-null error.
        GoogleMobileAdsConsentManager.getInstance(activity)
                .showPrivacyOptionsForm(activity, formError -> showFormError(activity, formError));
    }

    /**
     * Builds a folder under the external storage root, named by the folder_name string resource,
     * and creates it on demand. It returns the absolute path, or an empty string when storage is
     * not mounted.
     */
    private String getFolderPath() {
        File cDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fDir = new File(Environment.getExternalStorageDirectory()
                    .toString() + File.separator + getString(R.string.folder_name));

            if (!fDir.exists()) {
                fDir.mkdirs();
            }
            cDir = fDir;
        }
        return cDir != null ? cDir.getAbsolutePath() : "";
    }

    /**
     * Displays a toast message for form errors.
     *
     * @param activity The activity to show the toast.
     * @param formError The form error to display.
     */
    private static void showFormError(Activity activity, FormError formError) {
        // A null error produces no toast, so a normal dismissal of the form is silent.
        if (formError != null) {
            Toast.makeText(activity, formError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBannerAd() {

        // The ad view is only added to this container once an ad has loaded, so the container
        // stays empty on failure.
        LinearLayout bannerContainer = findViewById(R.id.banner_container);

        // Create a banner's ad view
        bannerAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Create a listener.
        AdListener listener = new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FAN", "Ad loaded successfully");
                loadingAdsText.setVisibility(View.GONE);
                // The parent check stops a second onAdLoaded call from adding the same view again.
                // Android throws IllegalStateException when a view that already has a parent is
                // added.
                if (bannerAdView.getParent() == null) bannerContainer.addView(bannerAdView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FAN", "Ad failed: " + adError.getErrorMessage());
                // On failure, the loading text is hidden so the label does not stay on screen
                // indefinitely. The container stays empty.
                loadingAdsText.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Request an ad
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(listener).build());
    }

    private Intent buildLinkIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            // A disabled app leaves uri as the plain web address. A missing app throws
            // NameNotFoundException, which is caught and has the same result.
            if (applicationInfo.enabled) {
                // Open the link in the Facebook app when it is enabled
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private void setupClickListeners() {
        // Each row handler either starts another screen, opens a dialog, or hands off to a helper
        // that takes this activity as context.
        premiumViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, BillingActivity.class);
                startActivity(intent);
            }
        });
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChooseAppLanguageActivity.class);
                startActivity(intent);
            }
        });

        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThemeDialog();
            }
        });

        resolutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResolutionDialog();
            }
        });

        formatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormatDialog();
            }
        });

        cancelSubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the intent to the Play Store app, so the subscriptions page
                // opens there rather than in a browser chooser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=fg_subscription&package=draravex.instamag.photo.collage.maker.grid"));
                i.setPackage("com.android.vending");
                startActivity(i);
                // The shared flag is cleared after launching an external app, the same as in the
                // Facebook handler below.
                MyApplication.isShowAdRequired = false;
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyOptions(SettingActivity.this);
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String FACEBOOK_PAGE_ID = "examplepage";
                String FACEBOOK_URL = "https://www.facebook.com/" + FACEBOOK_PAGE_ID;
                // buildLinkIntent picks between the app deep link and the plain web URL.
                Intent facebookIntent = buildLinkIntent(getPackageManager(), FACEBOOK_URL);
                startActivity(facebookIntent);
                MyApplication.isShowAdRequired = false;
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.showRateDialog(SettingActivity.this);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.ShareApp(SettingActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button reuses the system back behaviour rather than calling finish
                // directly.
                onBackPressed();
            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.MoreApp(SettingActivity.this);
            }
        });

        pathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Shows the format picker. The dialog opens with the stored format checked, and a new choice
     * saves it, updates the label and closes the dialog. It returns early when the activity is
     * going away, since showing a dialog on a finishing activity can fail.
     */
    private void showFormatDialog() {
        if (isFinishing() || isDestroyed()) {
            // The activity is finishing or has been destroyed, don't show the dialog
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_format);
        dialog.setCancelable(true);

        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }

        // The window attributes are applied after show. A copy of the current attributes is
        // changed so that the dialog fills the screen width and dims what lies behind it to 0.75.
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
        }

        RadioGroup radioGroup = dialog.findViewById(R.id.formatRadioGroup);
        RadioButton rbJPG = dialog.findViewById(R.id.rbJPG);
        RadioButton rbPNG = dialog.findViewById(R.id.rbPNG);

        String formatPref = preferences.getString("photoformate", ".jpg");

        // The stored value is pre-checked before the listener is attached, so this setChecked does
        // not trigger a write or dismiss the dialog.
        if (formatPref.equalsIgnoreCase(".jpg")) {
            rbJPG.setChecked(true);
        } else {
            rbPNG.setChecked(true);
        }

        // RadioGroup reports only changes to the checked id. Tapping the option that is already
        // checked does nothing, and the dialog stays open until it is cancelled.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbJPG:
                        preferences.edit().putString("photoformate", ".jpg").commit();
                        currentFormatText.setText("JPG");
                        break;
                    case R.id.rbPNG:
                        preferences.edit().putString("photoformate", ".png").commit();
                        currentFormatText.setText("PNG");
                        break;
                }

                // The dismiss is guarded so that a choice arriving while the activity is being
                // torn down does not touch a dialog whose window is gone.
                if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same pattern as the format dialog, for image size. The label text here must match what
     * onCreate shows for the same stored value.
     */
    private void showResolutionDialog() {
        if (isFinishing() || isDestroyed()) {
            // The activity is finishing or has been destroyed, don't show the dialog
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_resolution);
        dialog.setCancelable(true);

        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }

        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
        }

        RadioGroup radioGroup = dialog.findViewById(R.id.resolutionRadioGroup);
        RadioButton rbHigh = dialog.findViewById(R.id.rbHigh);
        RadioButton rbRegular = dialog.findViewById(R.id.rbRegular);
        // "4096" checks High. Any other value checks Regular, which matches how onCreate labels
        // it.
        String resolutionPref = preferences.getString("photosize", "4096");

        if (resolutionPref.equalsIgnoreCase("4096")) {
            rbHigh.setChecked(true);
        } else {
            rbRegular.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbHigh:
                        // The string is stored rather than a number, because onCreate and the
                        // dialog compare it as text.
                        preferences.edit().putString("photosize", "4096")
                                .commit();
                        currentResolutionText.setText(getString(R.string.strHigh).trim() + " (4096px)");
                        break;
                    case R.id.rbRegular:
                        preferences.edit().putString("photosize", "1920")
                                .commit();
                        currentResolutionText.setText(getString(R.string.strRegular).trim() + " (1920px)");
                        break;
                }

                if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same pattern for the app theme, with three options. Stored "Light" and "Dark" match their
     * buttons, ignoring case. Any other value, including the default "Default", checks the Default
     * button.
     */
    private void showThemeDialog() {
        if (isFinishing() || isDestroyed()) {
            // The activity is finishing or has been destroyed, don't show the dialog
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_theme);
        dialog.setCancelable(true);

        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }

        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
        }

        RadioGroup radioGroup = dialog.findViewById(R.id.themeRadioGroup);
        RadioButton rbLight = dialog.findViewById(R.id.rbLight);
        RadioButton rbDark = dialog.findViewById(R.id.rbDark);
        RadioButton rbDefault = dialog.findViewById(R.id.rbDefault);

        String themePref = preferences.getString("theme", "Default");

        if (themePref.equalsIgnoreCase("Light")) {
            rbLight.setChecked(true);
        } else if (themePref.equalsIgnoreCase("Dark")) {
            rbDark.setChecked(true);
        } else {
            rbDefault.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbLight:
                        // The saved key and the argument to ThemeHelper.applyTheme use the same
                        // English string. The label uses the localized resource string instead,
                        // while onCreate shows the stored value as it is.
                        preferences.edit().putString("theme", "Light").commit();
                        ThemeHelper.applyTheme("Light");
                        currentThemeText.setText(getString(R.string.strLight).trim().trim());
                        break;
                    case R.id.rbDark:
                        preferences.edit().putString("theme", "Dark").commit();
                        ThemeHelper.applyTheme("Dark");
                        currentThemeText.setText(getString(R.string.strDark).trim().trim());
                        break;
                    case R.id.rbDefault:
                        preferences.edit().putString("theme", "Default").commit();
                        ThemeHelper.applyTheme("Default");
                        currentThemeText.setText(getString(R.string.strDefault).trim().trim());
                        break;
                }

                // This check matters most here: a theme change may cause the activity to be
                // recreated, which can leave it finishing while this callback runs.
                if (!isFinishing() && !isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
