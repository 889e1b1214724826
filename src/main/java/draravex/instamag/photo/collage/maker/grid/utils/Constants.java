package draravex.instamag.photo.collage.maker.grid.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.model.StickerCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Request codes, extra and preference keys, the screens' shared flags and small helpers for
 * sharing, rating and paths.
 */
public class Constants {
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=draravex.instamag.photo.collage.maker.grid";

    public static final int STICKER_REQUEST_CODE = 101;
    public static final int PATTERN_REQUEST_CODE = 102;
    public static final int FONT_REQUEST_CODE = 103;
    public static final int DOWNLOADED_REQUEST_CODE = 104;

    public static final String CATEGORY = "category";
    public static final String SUBCATEGORY = "subcategory";
    public static final String INT_STORE_PATH = "store_path";
    public static final String IS_ADS_LOAD_INTERSTITIAL = "is_ads_load_interstitial";
    public static final String IS_PRIVACY_POLICY = "is_privacy_policy";

    public static final String PRFS_HOME_LOCAL_STORE = "home_local_store";
    public static final String PRFS_HOME_LOCAL_STORED = "stored";
    public static final String PRFS_OPEN_COUNTER_START = "open_counter_start";

    public static final int viewVisible = View.VISIBLE;

    /** Track colours of the adjust slider for hue and for temperature. */
    public static final int[] HueGradientColorArray = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    public static final int[] TempGradientColorArray = {0xFF2E7BFF, 0xFFFFFFFF, 0xFFFFA126};

    /** Set false while a click is handled, so that a second tap does nothing until it is set back. */
    public static boolean is_Home_Click = true;
    public static boolean is_Collage_Click = true;
    public static boolean is_FreeStyle_Click = true;
    public static boolean is_Template_Click = true;
    public static boolean is_Ai_BG_Click = true;
    public static boolean is_Sticker_Click = true;
    public static boolean is_Pattern_Click = true;
    public static boolean is_Font_Click = true;

    public static int lastBlurStickerPos = 0;
    public static int lastSplashStickerPos = 0;
    public static int lastBGPos = 0;
    public static int lastPaddingColorPos = 0;
    public static int colorOriginalImagePaddingBorder = 1;
    public static int DefaultMargin = 0;

    // The other-version screens (spiral, film strip, mirror, PIP). Names as their code reads them; where two
    // names mean one thing, they hold one value. Shared by more than one screen:
    public static final int HIDE = View.GONE;
    public static final int HIDDEN = HIDE;
    public static final int SHOW = View.VISIBLE;
    public static final int SHOWN = SHOW;
    public static final String PREFS_NAME = "draravex.instamag.photo.collage.maker.grid_preferences";
    public static final String SOURCE_EDITOR = "editor";
    public static final ArrayList<StickerCategory> stickerCategoryList = new ArrayList<>();

    // spiral
    /** The spiral effect's thumb path, from the cut screen and the store to the effect screen. */
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_DATA = EXTRA_FILE_PATH;
    /** The store type extra that shop.activity.CategoryShopActivity reads, and the spiral type in it. */
    public static final String EXTRA_STORE_CATEGORY = "type";
    public static final String STORE_CATEGORY_SPIRAL = "Spiral";
    public static final String EXTRA_STORE_SOURCE = "From";
    public static final String STORE_SOURCE_EDITOR = SOURCE_EDITOR;
    /** Saved picture size (int, 1024 or 720) in PREFS_NAME; nothing writes it, so 1024 holds. */
    public static final String KEY_SAVE_SIZE = "spiral_save_size";

    // film strip

    // mirror
    /** How the mirror screen was opened (SOURCE_*), as PIP's EXTRA_SOURCE; the store type and item extras it sends and reads back. */
    public static final String KEY_SOURCE = "From";
    public static final String SOURCE_HOME = "home";
    public static final String SOURCE_STORE = "store";
    public static final String SOURCE_BACK = "back";
    public static final String KEY_STICKER_NAME = "item_name";
    public static final String KEY_TYPE = "type";
    public static final String TYPE_STICKER = "Sticker";
    public static final String PREF_NAME = PREFS_NAME;
    /** Saved picture size (int, 1024 or 720) in PREF_NAME; nothing writes it, so 1024 holds. */
    public static final String KEY_IMAGE_RESOLUTION = "mirror_save_size";
    /** 1 once a rewarded ad has removed the mirror watermark. */
    public static int removeWatermark = 0;

    // PIP
    /** How the PIP screen was opened (LAUNCH_*); the store types and item extras it sends and reads back. */
    public static final String EXTRA_SOURCE = "From";
    public static final String LAUNCH_DEFAULT = "home";
    public static final String LAUNCH_STORE = "store";
    public static final String LAUNCH_RETURNED = "back";
    public static final String EXTRA_STORE_TYPE = "type";
    public static final String EXTRA_ITEM_NAME = "item_name";
    public static final String STICKER = "Sticker";
    /** The store type of PIP frames, and their folder under the app's files folder. */
    public static final String TEMPLATE = "PIP";
    /** Saved picture size (int, 1024 or 720) in PREFS_NAME; nothing writes it, so 1024 holds. */
    public static final String PREF_IMAGE_SIZE = "pip_save_size";
    /** 1 once a rewarded ad has removed the PIP watermark. */
    public static int watermarkRemoved = 0;


    /** Store names map to folder names with their white space removed: "Border Frame" is "BorderFrame". */
    public static String removeSpace(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    public static void dismissDialog(Dialog dialog) {
        dismissWithCheck(dialog);
    }

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A file path for a picked image: the MediaStore column where the provider has one, else a
     * copy of the content in the cache folder.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // providers without a DATA column fall through to the copy
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return uri.toString();
        }
    }

    public static void ShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, APP_URL);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void RateUs(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName(), APP_URL);
    }

    public static void MoreApp(Activity activity) {
        openStore(activity, "market://search?q=pub:" + activity.getPackageName(), "https://play.google.com/store/search?q=pub:" + activity.getPackageName());
    }

    private static void openStore(Context context, String marketUri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
