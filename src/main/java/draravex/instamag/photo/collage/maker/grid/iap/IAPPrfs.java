package draravex.instamag.photo.collage.maker.grid.iap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored subscription state: every premium check reads it. Only the billing answers write it
 * (BillingManager's purchase query, BillingActivity's purchase and restore); it is false until one
 * of them saves an active purchase.
 */
public class IAPPrfs {
    private static final String PREFS_NAME = "IAPPrfs";
    private static final String KEY_SUBSCRIBED = "is_user_subscribed";
    private static final String KEY_PURCHASE_TOKEN = "purchase_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserSubscribed(Context context) {
        return prefs(context).getBoolean(KEY_SUBSCRIBED, false);
    }

    public static void saveSubscriptionStatus(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean(KEY_SUBSCRIBED, subscribed).apply();
    }

    public static void savePurchaseToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PURCHASE_TOKEN, token).apply();
    }
}
