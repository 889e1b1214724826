/*
 * Decides when to show a rate-the-app dialog and logs its button presses to Firebase Analytics.
 * app_launched keeps a launch counter and a first-launch time in the apprater preferences, shows
 * showRateDialog once both thresholds are met, and creates the analytics instance that logEvent
 * needs. In the dialog, moving the rating bar swaps an emoji and label through updateReaction. The
 * rate button sends low ratings to FeedbackActivity and higher ones to Constants.RateUs.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.FeedbackActivity;

public abstract class AppRater {
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Event names and bundle key/value strings passed to trackEvent; the getters expose them to
     * this package.
     */
    private static String eventRateKey="event_rate";
    private static String eventLaterKey="event_later";
    private static String laterValue="later";
    private static String rateValue="rate";
    private static String laterButtonValue="later_button";
    private static String rateButtonValue="rate_button";

    static String getEventLaterKey() {
        return eventLaterKey;
    }

    static String getEventRateKey() {
        return eventRateKey;
    }

    static String getLaterValue() {
        return laterValue;
    }

    static String getRateValue() {
        return rateValue;
    }

    static String getLaterButtonValue() {
        return laterButtonValue;
    }

    static String getRateButtonValue() {
        return rateButtonValue;
    }

    /**
     * Called on each launch and does nothing once dontshowagain is true. Otherwise it counts the
     * launch, records the first-launch time if none is stored, and shows the dialog once at least
     * 3 launches and 3 days have passed. After both conditions hold, every later launch shows the
     * dialog again.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the getLong default, meaning no first launch has been recorded yet.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait for 3 days before prompting
        if (launch_count >= 3) {
            // 3*24*60*60*1000 is 259,200,000 ms, which fits in an int, so the int product does not
            // overflow.
            if (System.currentTimeMillis() >= (date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000))) {
                showRateDialog(mContext);
            }
        }

        // commit writes synchronously on the calling thread; the count and date are saved whether
        // or not the dialog was shown.
        editor.commit();

        // Until this first runs, logEvent silently drops events.
        firebaseAnalytics=FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * Arguments are key, value and event name, in that order. Example: the rate button passes
     * rate, rate_button and event_rate, which logs event event_rate with the bundle entry
     * rate=rate_button.
     */
    static void trackEvent(String key, String value, String eventName){
        logEvent(key,value,eventName);
    }
    /**
     * Second half of the emoji swap: sets the new image and animates it back to full size and
     * opacity.
     */
    private static void setEmojiImage(ImageView imgEmoji, int newEmoji) {
        imgEmoji.setImageResource(newEmoji);
        imgEmoji.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(150);

    }

    private static void logEvent(String key, String value, String eventName){
        if (firebaseAnalytics==null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(key,value);
        firebaseAnalytics.logEvent(eventName,bundle);
    }
    public static void showRateDialog(final Context context) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_rateus);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        final Button btnRate = (Button) dialog.findViewById(R.id.btnRateUS);
        final TextView btnNothanks = (TextView) dialog.findViewById(R.id.btnNoThanks);

        final TextView tvReaction = dialog.findViewById(R.id.tvReaction);
        final RatingBar ratingBar =  dialog.findViewById(R.id.ratingBar);
        final ImageView imgEmoji =  dialog.findViewById(R.id.imgEmoji);

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> updateReaction(imgEmoji,tvReaction, rating));

        btnRate.setOnClickListener(view -> {

            trackEvent(getRateValue(),getRateButtonValue(),getEventRateKey());

            // Ratings from 0 to 3, including an untouched bar, open FeedbackActivity; 3.5 and
            // above go to Constants.RateUs.
            if (ratingBar.getRating() <= 3) {
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
            } else {
                Constants.RateUs(context);
            }
            dialog.dismiss();
        });

        btnNothanks.setOnClickListener(view -> {
            trackEvent(getLaterValue(),getLaterButtonValue(),getEventLaterKey());
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Maps the rating to one of five bands with upper bounds 1, 2, 3 and 4; for example, 2.5 falls
     * in the third band, Okay. The emoji shrinks and fades over 150 ms before setEmojiImage swaps
     * it, while the label changes at once.
     */
    public static void updateReaction(ImageView imgEmoji, TextView tvReaction, float rating) {
        int newEmoji;
        String reactionText;

        if (rating <= 1) {
            newEmoji = R.drawable.emoji_1;
            reactionText = "Terrible";
        } else if (rating <= 2) {
            newEmoji = R.drawable.emoji_2;
            reactionText = "Bad";
        } else if (rating <= 3) {
            newEmoji = R.drawable.emoji_3;
            reactionText = "Okay";
        } else if (rating <= 4) {
            newEmoji = R.drawable.emoji_4;
            reactionText = "Good";
        } else {
            newEmoji = R.drawable.emoji_5;
            reactionText = "Excellent";
        }

        imgEmoji.animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0f)
                .setDuration(150)
                .withEndAction(() -> setEmojiImage(imgEmoji, newEmoji));


        tvReaction.setText(reactionText);
    }
}
