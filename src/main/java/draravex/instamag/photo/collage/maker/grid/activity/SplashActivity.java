/*
 * Runs the launch screen, which picks between the language picker and the main screen and, for
 * users without a subscription, gathers ad consent and may show one interstitial first. onResume
 * drives the flow: subscribed users skip all ad work, others go through the consent callback
 * handleConsentResult and initAdsSdk. initAdsSdk starts the Mobile Ads SDK once on a worker
 * thread, then back on the UI thread either opens the language screen after 2 s on first launch or
 * loads an interstitial and waits splashDelay. When that wait ends, a loaded ad is shown after a
 * one-second loading dialog and its dismissal opens the main screen; otherwise the main screen
 * opens at once. Each route to another screen calls finish() after starting it.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.introduction.ChooseAppLanguageActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.SharedPref;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends BaseActivity {

    /**
     * Wait in milliseconds, on the returning-user path, between starting the interstitial load and
     * deciding whether to show it; an ad still loading when this runs out is skipped.
     */
    private int splashDelay = 5000; //i.e. 5 seconds

    /**
     * It will contains the loaded interstitial ad, later on can be shown the loaded value
     */
    private InterstitialAd interstitialAd;
    /**
     * Loading dialog created in onResume only for non-subscribed users; displayIntertatialAds
     * checks it for null before showing it.
     */
    SpotsDialog adsDialog;

    public final String TAG = SplashActivity.class.getSimpleName();

    AlertDialog internetDialog;
    TextView retryButton;
    TextView closeButton;
    /**
     * Guards initAdsSdk for this activity instance: onResume and the consent callback can both
     * call it, and this flag lets only the first call proceed.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);


    private void initAdsSdk() {
        // getAndSet returns the old value and stores true atomically, so any later call, even from
        // another thread, returns at once.
        if (initStarted.getAndSet(true)) return;
        List<String> testDeviceIds = new ArrayList<>();
        // Devices listed here receive test ads; the configuration is set before initialize runs so
        // it applies to every request made afterwards.
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("061D9461EA08D25BA9B493D3432B8D25");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        // MobileAds.initialize runs off the UI thread; its follow-up work is posted back with
        // runOnUiThread.
        new Thread(this::initializeMobileAds).start();
    }


    /**
     * The initialization status is ignored; nothing waits for this callback.
     */
    private static void onInitStatusReceived(InitializationStatus initializationStatus) {
    }

    private void initializeMobileAds() {
        MobileAds.initialize(this, initializationStatus -> onInitStatusReceived(initializationStatus));
        // Posted right after initialize is called, not from its completion callback, so ad loading
        // starts without waiting for initialization to finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast needs the application class to be MyApplication; otherwise it throws
                // ClassCastException.
                MyApplication myApplication = (MyApplication)getApplication();
                myApplication.loadAd(SplashActivity.this);

                // First launch: no interstitial is loaded, and the language screen opens after a
                // 2000 ms pause.
                if(SharedPref.isFirstLaunchForAppIntro(SplashActivity.this)){
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openLanguageScreen();
                        }
                    }, 2000);

                }else {
                    // Returning users: the load runs asynchronously and only sets interstitialAd;
                    // whether the ad is shown is decided when the scheduled timer fires.
                    loadInterstitialAd("ca-app-pub-0000000000000000/0000000000");
                    scheduleAdDisplayAfter("onCreate() : Starting Point", splashDelay);
                }


            }
        });


    }

    /**
     * Consent callback from gatherConsent. A non-null error picks a fallback route, and
     * afterwards, with or without an error, initAdsSdk runs if ads may now be requested.
     */
    private void handleConsentResult(FormError consentError) {
        if (consentError != null) {
            // Consent has not been gathered.
            Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            // With an error but ads still allowed, only a log line is written; navigation is left
            // to the initAdsSdk call at the end.
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                Log.d(TAG, "canRequestAds : 1");
            } else if (!Utils.checkInternet(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setView(R.layout.dialog_check_internet);
                internetDialog = builder.create();

                internetDialog.setCancelable(true);
                internetDialog.setCanceledOnTouchOutside(false);
                if (!internetDialog.isShowing() && !SplashActivity.this.isFinishing()) {
                    internetDialog.show();
                }

                // Window and button lookups come after show(), once the dialog's layout is
                // installed; the default window background is swapped for a transparent one.
                internetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                retryButton = internetDialog.findViewById(R.id.btnRetry);
                closeButton = internetDialog.findViewById(R.id.btnClose);

                retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Constants.dismissWithCheck(internetDialog);
                        // On retry with the connection back, the application's onCreate is called
                        // again and onResume reruns the whole consent and ad flow; still offline,
                        // the dialog is shown again.
                        if (Utils.checkInternet(SplashActivity.this)) {
                            ((MyApplication) getApplicationContext()).onCreate();
                            onResume();
                        } else if (!internetDialog.isShowing() && !SplashActivity.this.isFinishing()) {
                            internetDialog.show();
                        }
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Closing the dialog ends the splash without opening any other screen.
                        Constants.dismissWithCheck(internetDialog);
                        finish();
                    }
                });
            } else if (SharedPref.isFirstLaunchForAppIntro(this)) {
                // Online, with consent failed and ads not allowed: move on without ads, to the
                // language screen on first launch or straight to the main screen.
                openLanguageScreen();
            } else {
                launchMainScreen(false);
            }
        }

        // Runs after every consent result; initStarted keeps this from starting the SDK twice.
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            Log.d(TAG, "canRequestAds : 2");
            initAdsSdk();
        }
    }

    /**
     * Tags the intent with its origin under "LaunchFrom" and finishes so back navigation does not
     * return to the splash.
     */
    private void openLanguageScreen() {
        Intent intent = new Intent(this, ChooseAppLanguageActivity.class);
        intent.putExtra("LaunchFrom", "SplashActivity");
        startActivity(intent);
        finish();
    }

    /**
     * The extra is true only when called after the interstitial was dismissed; every other route
     * passes false.
     */
    private void launchMainScreen(boolean isAdsLoadInterstitial) {
        startActivity(new Intent(this, MainActivity.class).putExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, isAdsLoadInterstitial));
        finish();
    }


    private void loadInterstitialAd(String addID) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, addID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Full-screen callbacks are attached as soon as the ad loads, before any
                        // show, so dismissal and show failure both clear the reference and route
                        // to the main screen.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                launchMainScreen(true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                launchMainScreen(false);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // A failed load just leaves interstitialAd null, so the scheduled timer
                        // falls back to the main screen.
                        interstitialAd = null;
                    }
                });
    }

    private void scheduleAdDisplayAfter(String debugMessage, long delayInMS) {
        Log.d(TAG, debugMessage);
        // new Handler() binds to the calling thread's Looper; both callers run on the UI thread,
        // so the Runnable does too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // interstitialAd is non-null only between a successful load and its dismissal,
                // show failure or load failure.
                if (interstitialAd != null) {
                    displayIntertatialAds();
                } else {
                    launchMainScreen(false);
                }
            }
        }, delayInMS);
    }

    /**
     * Shows the loading dialog for 1000 ms, then dismisses it and shows the interstitial; what
     * happens next comes from the full-screen callbacks set in loadInterstitialAd.
     */
    public void displayIntertatialAds() {
        if (adsDialog != null && !isFinishing() && !isDestroyed()) {
            adsDialog.show();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.dismissDialogSmoothly(adsDialog);
                // Rechecked after the delay because the activity may have finished, or the ad
                // reference been cleared, during that second.
                if (interstitialAd != null && !isFinishing() && !isDestroyed()) {
                    interstitialAd.show(SplashActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_splash);
    }


    /**
     * All navigation starts here rather than in onCreate, so it runs each time the activity
     * resumes, including the direct call from the retry button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isSubscribed = IAPPrfs.isUserSubscribed(this);

        if(isSubscribed){
            if(SharedPref.isFirstLaunchForAppIntro(this)){
                openLanguageScreen();
            }else{
                // Subscribers never start the SDK, so unless an ad was loaded earlier this timer
                // opens the main screen without an ad after 5000 ms.
                scheduleAdDisplayAfter("onCreate() : Starting Point", 5000);
            }

        }else {
            adsDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            // gatherConsent reports back asynchronously through handleConsentResult.
            GoogleMobileAdsConsentManager.getInstance(this).gatherConsent(
                    this,
                    consentError -> handleConsentResult(consentError));

            // Checked right away as well, so when ads can already be requested the SDK starts
            // without waiting for the consent callback.
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                Log.d(TAG, "canRequestAds : 3");
                initAdsSdk();
            }
        }

    }

    /**
     * Lets content draw behind a transparent status bar: the layout flags extend the view under
     * the bar, FLAG_TRANSLUCENT_STATUS is passed to BillingActivity.setWindowFlag with false, and
     * the bar colour is set to transparent.
     */
    public void setStatusBar(){
        View decorView = getWindow().getDecorView();
        // Lay the content out behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        BillingActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

}
