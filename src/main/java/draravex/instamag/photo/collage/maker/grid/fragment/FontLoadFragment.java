package draravex.instamag.photo.collage.maker.grid.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.FontAdapter;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.AiCutEditActivity;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.activity.TemplateActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Shows the fonts of the given subcategories in a list, forwards font taps to the listener, and
 * plays the host activity's rewarded ad before a locked font is applied.
 */
public class FontLoadFragment extends Fragment implements FontAdapter.OnTypeFaceClick {

    RecyclerView recyclerView;
    FontAdapter fontAdapter;
    onFontListener fontListener;
    /**
     * Starts as an empty list so the adapter gets a non-null list when no arguments are set.
     * onCreate replaces it with null if arguments exist but hold no list under
     * Constants.SUBCATEGORY and no list was saved in the instance state.
     */
    List subCategories;

    public FontLoadFragment() {
        subCategories = new ArrayList<>();
    }

    /**
     * The listener is set on the instance, not stored in the arguments. A fragment that the system
     * recreates through the no-arg constructor has no listener, and font taps are then dropped.
     */
    public static FontLoadFragment newInstance(List<SubCategoryData> subCategories, onFontListener onFontListener) {
        Bundle args;
        FontLoadFragment fragment = new FontLoadFragment();
        fragment.setOnFontListener(onFontListener);
        args = new Bundle();
        {
            // putParcelableArrayList needs an ArrayList, so any List is copied into one. A null
            // subCategories throws here.
            args.putParcelableArrayList(Constants.SUBCATEGORY, new ArrayList<>(subCategories));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static FontLoadFragment newInstance(List<SubCategoryData> subCategories, String titile, onFontListener onFontListener) {
        Bundle args;
        FontLoadFragment fragment = new FontLoadFragment();
        fragment.setOnFontListener(onFontListener);
        args = new Bundle();
        // The title is stored under the key "tittle", spelled that way. Anything that reads it
        // must use the same spelling.
        args.putString("tittle", titile);
        {
            args.putParcelableArrayList(Constants.SUBCATEGORY, new ArrayList<>(subCategories));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This yields null when the key is absent, for example after the removal below has
            // already run.
            subCategories = getArguments().getParcelableArrayList(Constants.SUBCATEGORY);
            if (subCategories == null && savedInstanceState != null) {
                subCategories = savedInstanceState.getParcelableArrayList(Constants.SUBCATEGORY);
            }

            if (subCategories != null && !subCategories.isEmpty()) {
                // Once read, the list is dropped from the arguments so it is not kept in the saved
                // arguments. A later onCreate on the same arguments reads the list from the saved
                // instance state instead. An empty list is left in place.
                getArguments().remove(Constants.SUBCATEGORY);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (subCategories instanceof ArrayList) {
            outState.putParcelableArrayList(Constants.SUBCATEGORY, (ArrayList) subCategories);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main_view = inflater.inflate(R.layout.fragment_font_load, container, false);
        recyclerView = main_view.findViewById(R.id.rvFont);
        // The fragment passes itself as the adapter's callback, so taps and locked-font requests
        // come back through onFontClick and onRewardVideoShowTask.
        fontAdapter = new FontAdapter(getContext(), recyclerView, -1, subCategories, this);
        recyclerView.setAdapter(fontAdapter);
        return main_view;
    }

    @Override
    public void onFontClick(Typeface fontStyle, String fontPath, int position) {
        // Taps are ignored while no listener is set.
        if (fontListener != null) {
            fontListener.onFontClick(fontStyle, fontPath, position);
        }
    }


    public void setOnFontListener(onFontListener fontListener) {
        this.fontListener = fontListener;
    }

    /**
     * The first argument is the Typeface and the second the font path string, in the order
     * onFontClick passes them.
     */
    public interface onFontListener {
        void onFontClick(Typeface fontPath, String font, int position);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onRewardVideoShowTask(File finalOutputFile, int position, FontAdapter.ViewHolder holder) {

        // Each supported host activity keeps its own rewardedAd and loadRewardedAd, so the flow is
        // repeated for each type. If the host is none of these five activities, nothing happens.
        if (getActivity() instanceof PhotoCollageActivity) {
            if (((PhotoCollageActivity) getActivity()).rewardedAd != null) {

                // This is a one-element array because the anonymous listeners can only capture
                // effectively final locals. The reward callback sets it, and the dismiss callback
                // reads it later.
                final boolean[] result = {false};

                ((PhotoCollageActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // This only records that the reward was earned. The font is unlocked after
                        // the ad is closed, not while it is still showing.
                        result[0] = true;
                    }
                });

                ((PhotoCollageActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        ((PhotoCollageActivity) getActivity()).rewardedAd = null;
                        ((PhotoCollageActivity) getActivity()).loadRewardedAd();

                        // The font is unlocked only if the reward was earned before the user
                        // closed the ad. Closing early leaves it locked. The ad reference is
                        // cleared and a new ad is requested either way, so a finished ad is not
                        // shown again.
                        if (result[0]) {
                            fontAdapter.afterRewardGrantedVideo(finalOutputFile, position, holder);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show grants nothing. It only clears the ad and requests a new
                        // one, so the next tap can try again.
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Called when ad fails to show.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        ((PhotoCollageActivity) getActivity()).rewardedAd = null;
                        ((PhotoCollageActivity) getActivity()).loadRewardedAd();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when ad is shown.

                    }
                });

            } else {
                // No ad is ready yet. The user is told to retry, and a load is started so a later
                // tap can find an ad.
                Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                ((PhotoCollageActivity) getActivity()).loadRewardedAd();
            }

        } else if (getActivity() instanceof FreeStyleActivity) {
            // This follows the same flow as the PhotoCollageActivity branch. The font is unlocked
            // only after dismissal with an earned reward, and the ad is reloaded after dismissal
            // or failure.
            if (((FreeStyleActivity) getActivity()).rewardedAd != null) {

                final boolean[] result = {false};

                ((FreeStyleActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        result[0] = true;
                    }
                });

                ((FreeStyleActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        ((FreeStyleActivity) getActivity()).rewardedAd = null;
                        ((FreeStyleActivity) getActivity()).loadRewardedAd();

                        // The unlock runs after the ad is nulled and reloaded, and only when the
                        // reward flag was set.
                        if (result[0]) {
                            fontAdapter.afterRewardGrantedVideo(finalOutputFile, position, holder);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Called when ad fails to show.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        ((FreeStyleActivity) getActivity()).rewardedAd = null;
                        ((FreeStyleActivity) getActivity()).loadRewardedAd();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when ad is shown.

                    }
                });


            } else {
                Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                ((FreeStyleActivity) getActivity()).loadRewardedAd();
            }
        } else if (getActivity() instanceof EditorActivity) {
            // This follows the same flow as the PhotoCollageActivity branch, using
            // EditorActivity's ad.
            if (((EditorActivity) getActivity()).rewardedAd != null) {

                final boolean[] result = {false};

                ((EditorActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        result[0] = true;
                    }
                });

                ((EditorActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        ((EditorActivity) getActivity()).rewardedAd = null;
                        ((EditorActivity) getActivity()).loadRewardedAd();

                        if (result[0]) {
                            fontAdapter.afterRewardGrantedVideo(finalOutputFile, position, holder);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Called when ad fails to show.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        ((EditorActivity) getActivity()).rewardedAd = null;
                        ((EditorActivity) getActivity()).loadRewardedAd();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when ad is shown.

                    }
                });

            } else {
                Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                ((EditorActivity) getActivity()).loadRewardedAd();
            }

        } else if (getActivity() instanceof AiCutEditActivity) {
            // This follows the same flow as the PhotoCollageActivity branch, using
            // AiCutEditActivity's ad.
            if (((AiCutEditActivity) getActivity()).rewardedAd != null) {

                final boolean[] result = {false};

                ((AiCutEditActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        result[0] = true;
                    }
                });

                ((AiCutEditActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        ((AiCutEditActivity) getActivity()).rewardedAd = null;
                        ((AiCutEditActivity) getActivity()).loadRewardedAd();

                        if (result[0]) {
                            fontAdapter.afterRewardGrantedVideo(finalOutputFile, position, holder);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Called when ad fails to show.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        ((AiCutEditActivity) getActivity()).rewardedAd = null;
                        ((AiCutEditActivity) getActivity()).loadRewardedAd();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when ad is shown.

                    }
                });


            } else {
                Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                ((AiCutEditActivity) getActivity()).loadRewardedAd();
            }
        } else if (getActivity() instanceof TemplateActivity) {
            // This follows the same flow as the PhotoCollageActivity branch, using
            // TemplateActivity's ad.
            if (((TemplateActivity) getActivity()).rewardedAd != null) {

                final boolean[] result = {false};

                ((TemplateActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        result[0] = true;
                    }
                });

                ((TemplateActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        ((TemplateActivity) getActivity()).rewardedAd = null;
                        ((TemplateActivity) getActivity()).loadRewardedAd();

                        if (result[0]) {
                            fontAdapter.afterRewardGrantedVideo(finalOutputFile, position, holder);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Called when ad fails to show.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        ((TemplateActivity) getActivity()).rewardedAd = null;
                        ((TemplateActivity) getActivity()).loadRewardedAd();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when ad is shown.

                    }
                });

            } else {
                Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                ((TemplateActivity) getActivity()).loadRewardedAd();
            }

        }


    }

}
