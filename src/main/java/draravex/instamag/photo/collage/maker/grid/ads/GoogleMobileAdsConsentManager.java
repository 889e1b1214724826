/*
 * Wraps the User Messaging Platform consent state in one lazily created shared instance.
 * gatherConsent first requests a consent-info update, and on success loads and shows the consent
 * form only when one is required. Both an update failure and the end of the form step finish in
 * the same listener call, which carries a FormError. canRequestAds and isPrivacyOptionsRequired
 * only read whatever the consent information currently holds, so they reflect the last completed
 * update.
 */
package draravex.instamag.photo.collage.maker.grid.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class GoogleMobileAdsConsentManager {
    /**
     * Built from the context passed on the first getInstance call; contexts passed on later calls
     * are ignored.
     */
    private static GoogleMobileAdsConsentManager instance;

    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) { consentInformation = UserMessagingPlatform.getConsentInformation(context); }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /**
     * Called once per gatherConsent run, with the FormError from whichever step ended the run.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public boolean canRequestAds() { return consentInformation.canRequestAds(); }

    /**
     * Compares against REQUIRED, so any other status, including one not yet determined, yields
     * false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void gatherConsent(Activity activity, final OnConsentGatheringCompleteListener consentGatheringCompleteListener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // Uses default request parameters. The success callback chains into the form step, and the
        // failure callback reports the error without showing a form.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> loadAndShowConsentForm(activity, consentGatheringCompleteListener), error -> notifyConsentError(consentGatheringCompleteListener,error));
    }

    private static void loadAndShowConsentForm(Activity activity, final OnConsentGatheringCompleteListener consentGatheringCompleteListener) {
        // The library shows the form only when consent is required; its callback fires either
        // after the form is dismissed or right away when no form is needed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity, loadAndShowError -> notifyConsentComplete(consentGatheringCompleteListener,loadAndShowError));
    }

    private static void notifyConsentComplete(OnConsentGatheringCompleteListener consentGatheringCompleteListener, FormError error) { consentGatheringCompleteListener.consentGatheringComplete(error); }

    /**
     * Calls the same listener method as notifyConsentComplete, so callers can tell the two
     * outcomes apart only through the error argument.
     */
    private static void notifyConsentError(OnConsentGatheringCompleteListener consentGatheringCompleteListener, FormError error) { consentGatheringCompleteListener.consentGatheringComplete(error); }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) { UserMessagingPlatform.showPrivacyOptionsForm(activity, listener); }
}
