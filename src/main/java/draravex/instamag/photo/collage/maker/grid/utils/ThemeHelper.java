/*
 * Maps a theme name to AppCompat's default night mode; a null name throws NullPointerException at
 * the switch, since switching on a String calls its hashCode.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

/** Applies the theme chosen in the settings: "Light", "Dark", or "Default" to follow the system. */
public class ThemeHelper {
    public static void applyTheme(String theme) {
        switch (theme) {
            case "Light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "Dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            // Any other name, "Default" included, lands here: from Android 10 (Q) the app follows
            // the system's dark setting, and on older versions it goes dark with battery saver
            // instead.
            default:
                AppCompatDelegate.setDefaultNightMode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                break;
        }
    }
}
