package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own small settings: first-launch flags, the day the paywall was last shown, and
 * string values stored by key.
 */
public class SharedPref {
    private static final String PREFS_NAME = "MyAppPrfs";
    private static final String FIRST_LAUNCH_LANGUAGE = "first_launch_language";
    private static final String FIRST_LAUNCH_APP_INTRO = "first_launch_app_intro";
    private static final String BILLING_LAST_SHOWN_DATE = "billing_last_shown_date";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The language has been chosen once. */
    public static void setFirstLaunchForLanguage(Context context) {
        prefs(context).edit().putBoolean(FIRST_LAUNCH_LANGUAGE, false).apply();
    }

    /** True until the app intro has been seen to its end. */
    public static boolean isFirstLaunchForAppIntro(Context context) {
        return prefs(context).getBoolean(FIRST_LAUNCH_APP_INTRO, true);
    }

    public static void setFirstLaunchForAppIntro(Context context) {
        prefs(context).edit().putBoolean(FIRST_LAUNCH_APP_INTRO, false).apply();
    }

    public static String getBillingLastShownDate(Context context) {
        return prefs(context).getString(BILLING_LAST_SHOWN_DATE, "");
    }

    public static void setBillingLastShownDate(Context context, String date) {
        prefs(context).edit().putString(BILLING_LAST_SHOWN_DATE, date).apply();
    }

    public static String getSharedPrefData(Context context, String key) {
        return prefs(context).getString(key, "0");
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
