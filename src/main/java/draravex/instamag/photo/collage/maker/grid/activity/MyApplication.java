package draravex.instamag.photo.collage.maker.grid.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.introduction.LanguageManager;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.ThemeHelper;

/**
 * The application: sets up the saved language and theme, Firebase, the remote config defaults and
 * push notifications, and shows the app-open ad when the app comes back to the foreground.
 * Screens set {@link #isShowAdRequired} false before they hand over to another app, so that the
 * return from it shows no ad.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String APP_OPEN_AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    public static LanguageManager languageManager;
    public static Typeface defaultTypeFace = Typeface.DEFAULT;
    public static boolean isShowAdRequired = true;

    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private int startedActivities;
    private boolean callbacksRegistered;
    private boolean isActivityChangingConfigurations;

    @Override
    public void onCreate() {
        super.onCreate();
        languageManager = new LanguageManager(this);
        ThemeHelper.applyTheme(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Default"));
        FirebaseApp.initializeApp(this);
        MyRemoteConfig.getInstance().setDefaults();
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
        if (!callbacksRegistered) {
            registerActivityLifecycleCallbacks(this);
            callbacksRegistered = true;
        }
    }

    /** Loads the app-open ad, unless one is loaded or loading, or the user is subscribed. */
    public void loadAd(Activity activity) {
        if (isLoadingAd || appOpenAd != null || IAPPrfs.isUserSubscribed(activity)) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(activity, APP_OPEN_AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isLoadingAd = false;
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || IAPPrfs.isUserSubscribed(activity)) {
            return;
        }
        if (appOpenAd == null) {
            loadAd(activity);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                loadAd(activity);
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Back in the foreground: the ad shows unless the screen that left asked for none. At a
        // cold start none is loaded yet, so the splash shows only its own.
        if (startedActivities++ == 0 && !isActivityChangingConfigurations) {
            if (isShowAdRequired) {
                showAdIfAvailable(activity);
            }
            isShowAdRequired = true;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        startedActivities--;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
