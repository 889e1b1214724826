/*
 * Sets static options on MediaSelectionActivity and then opens that screen through an activity
 * result launcher. imageChooser writes every option first, including the premium flag read from
 * IAPPrfs. It then posts the launch to the main thread 50 ms later, so the values are in place
 * before the activity is created. launchMediaSelection logs rather than throws when the launch
 * cannot happen.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import com.brilezo.imageselector.MediaSelectionActivity;

import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;

public abstract class ImageSelector {
    private static void launchMediaSelection(ActivityResultLauncher launcher, Activity activity) {
        // The activity may finish or be destroyed during the 50 ms delay, so its state is checked
        // when the posted task runs, not when imageChooser is called.
        if (launcher != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                launcher.launch(new Intent(activity, MediaSelectionActivity.class));
            } catch (IllegalStateException e) {
                Log.e("ActivityResultLauncher", "Launch failed: " + e.getMessage());
            }

        } else {
            Log.e("ActivityResultLauncher", "Cannot launch, invalid state");
        }
    }

    public static void imageChooser(int chooseMode, int selectionType, int max, int min, Activity activity, ActivityResultLauncher<Intent> launcher, boolean  is_show_image_selection_ads, boolean  is_show_top) {
        MediaSelectionActivity.chooseMode = chooseMode;
        MediaSelectionActivity.selectionType = selectionType;
        MediaSelectionActivity.max = max;
        MediaSelectionActivity.min = min;
        MediaSelectionActivity.is_show_image_selection_ads = is_show_image_selection_ads;
        MediaSelectionActivity.is_show_top = is_show_top;
        MediaSelectionActivity.adsId = "ca-app-pub-0000000000000000/0000000000";
        // Subscription status is read again on each call, so the flag follows the current purchase
        // state.
        if (IAPPrfs.isUserSubscribed(activity)) {
            MediaSelectionActivity.is_premium_user = true;
        } else {
            MediaSelectionActivity.is_premium_user = false;
        }

        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            launchMediaSelection(launcher, activity);
        }, 50);
    }
}
