/*
 * A lazily created singleton over the FirebaseRemoteConfig instance. Each getter reads one fixed
 * key on every call, with no caching of its own. setDefaults registers the in-app values and
 * starts a fetch. Until that fetch activates, or if it fails, getters answer the defaults. After
 * activation, the same getters return the fetched values, so answers can change while the app
 * runs.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The values Firebase Remote Config holds for the app: ad switches and unit ids, home content
 * switches and the update list. The in-app defaults, set at start by {@link #setDefaults()}, are
 * answered until a fetch brings other values.
 */
public class MyRemoteConfig {
    /**
     * Set once, by the first getInstance call.
     */
    private static MyRemoteConfig instance;
    private final FirebaseRemoteConfig remoteConfig;

    private MyRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Being synchronized means two threads calling first at the same time cannot build two
     * wrappers.
     */
    public static synchronized MyRemoteConfig getInstance() {
        if (instance == null) {
            instance = new MyRemoteConfig();
        }
        return instance;
    }

    /** The in-app defaults, then a fetch that replaces them where it succeeds. */
    public void setDefaults() {
        // Each key here must match the key its getter reads exactly. A key with neither a default
        // nor a fetched value falls back to Firebase's static defaults: false for a boolean and an
        // empty string for a string.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("is_show_home_ads", true);
        defaults.put("is_show_home_inter", true);
        defaults.put("home_screen_ads_format", "NATIVE");
        defaults.put("is_show_billing_activity_in_launch", false);
        defaults.put("is_show_festival_creatives", true);
        defaults.put("is_show_home_json_moreapp", true);
        defaults.put("is_show_share_json_moreapp", true);
        defaults.put("is_show_share_banner", true);
        defaults.put("admob_share_screen_ads_format", "ADAPTIVE");
        defaults.put("is_show_language_native", true);
        defaults.put("is_show_fb_setting_banner", true);
        defaults.put("is_show_collage_inter", true);
        defaults.put("is_show_editor_inter", true);
        defaults.put("is_show_freestyle_inter", true);
        defaults.put("is_show_template_inter", true);
        defaults.put("is_show_stitch_inter", true);
        defaults.put("is_show_ai_inter", true);
        defaults.put("image_selection_banner_ads_on", true);
        defaults.put("image_selection_banner_ads_top", false);
        defaults.put("photo_editor_banner_ads_on", true);
        defaults.put("photo_editor_banner_ads_top", false);
        defaults.put("is_refresh_banner_photo_editor", false);
        defaults.put("editor_banner_ad_id", "YOUR_EDITOR_BANNER_AD_UNIT_ID");
        defaults.put("collage_save_interstitial_ad_id", "YOUR_COLLAGE_SAVE_INTERSTITIAL_AD_UNIT_ID");
        defaults.put("rewarded_interstitial_ad_id", "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID");
        // The empty updates array means a reader finds no pending update until a fetch supplies
        // one.
        defaults.put("app_version_info", "{\"updates\":[]}");
        // The returned Task is not awaited, so the fetch below starts while the defaults may still
        // be in the middle of being stored.
        remoteConfig.setDefaultsAsync(defaults);
        // There is no completion listener. Fetched values take effect whenever the fetch finishes,
        // and failures leave the defaults in place.
        remoteConfig.fetchAndActivate();
    }

    public boolean isIs_show_home_ads() {
        // The value is read fresh on each call, so it reflects whatever values are active at that
        // moment.
        return remoteConfig.getBoolean("is_show_home_ads");
    }

    public boolean isIs_show_home_inter() {
        return remoteConfig.getBoolean("is_show_home_inter");
    }

    /** "NATIVE" or "BANNER". */
    public String isHome_screen_ads_format() {
        // The active string is returned unchecked; any other value set on the server passes
        // straight to the caller.
        return remoteConfig.getString("home_screen_ads_format");
    }

    public boolean isIs_show_billing_activity_in_launch() {
        return remoteConfig.getBoolean("is_show_billing_activity_in_launch");
    }

    public boolean isIs_show_festival_creatives() {
        return remoteConfig.getBoolean("is_show_festival_creatives");
    }

    /**
     * This getter and the next lack the "is" prefix, but they still read keys that begin with
     * is_show_.
     */
    public boolean Is_show_home_json_moreapp() {
        return remoteConfig.getBoolean("is_show_home_json_moreapp");
    }

    public boolean Is_show_share_json_moreapp() {
        return remoteConfig.getBoolean("is_show_share_json_moreapp");
    }

    public boolean isIs_show_share_banner() {
        return remoteConfig.getBoolean("is_show_share_banner");
    }

    /** "ADAPTIVE" for a banner, else a native ad. */
    public String getAdmobShareScreenAdsFormat() {
        // The string is returned as stored, and the comparison is left to the caller.
        return remoteConfig.getString("admob_share_screen_ads_format");
    }

    public boolean isIs_show_language_native() {
        return remoteConfig.getBoolean("is_show_language_native");
    }

    public boolean is_show_fb_setting_banner() {
        return remoteConfig.getBoolean("is_show_fb_setting_banner");
    }

    public boolean isIs_show_collage_inter() {
        return remoteConfig.getBoolean("is_show_collage_inter");
    }

    public boolean isIs_show_editor_inter() {
        return remoteConfig.getBoolean("is_show_editor_inter");
    }

    public boolean isIs_show_freestyle_inter() {
        return remoteConfig.getBoolean("is_show_freestyle_inter");
    }

    public boolean isIs_show_template_inter() {
        return remoteConfig.getBoolean("is_show_template_inter");
    }

    public boolean isIs_show_stitch_inter() {
        return remoteConfig.getBoolean("is_show_stitch_inter");
    }

    public boolean isIs_show_ai_inter() {
        return remoteConfig.getBoolean("is_show_ai_inter");
    }

    public boolean isImageSelectionBannerAdsOn() {
        return remoteConfig.getBoolean("image_selection_banner_ads_on");
    }

    public boolean isImageSelectionBannerAdsTOP() {
        return remoteConfig.getBoolean("image_selection_banner_ads_top");
    }

    public boolean isPhotoEditorBannerAdsOn() {
        return remoteConfig.getBoolean("photo_editor_banner_ads_on");
    }

    public boolean isPhotoEditorBannerAdsTOP() {
        return remoteConfig.getBoolean("photo_editor_banner_ads_top");
    }

    public boolean isIs_refresh_banner_photo_editor() {
        return remoteConfig.getBoolean("is_refresh_banner_photo_editor");
    }

    public String getEditorBannerAdId() {
        // The unit id is returned as the active string. An empty value reaches the caller
        // unchanged.
        return remoteConfig.getString("editor_banner_ad_id");
    }

    public String getCollageSaveInterstitialAdId() {
        return remoteConfig.getString("collage_save_interstitial_ad_id");
    }

    public String getRewardedInterstitialAdId() {
        return remoteConfig.getString("rewarded_interstitial_ad_id");
    }

    /** JSON {"updates":[{"version":N,"updatePriority":P}, …]}, read by UpdateUtils. */
    public String getAppVersionInfo() {
        // The raw JSON text is returned without parsing or validation, so malformed remote data
        // surfaces only in the reader.
        return remoteConfig.getString("app_version_info");
    }
}
