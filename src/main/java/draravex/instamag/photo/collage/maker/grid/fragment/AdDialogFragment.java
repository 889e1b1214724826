/*
 * Builds a two-button alert from its arguments and passes the chosen button to a listener set by
 * the caller. Create it with newInstance: onCreateDialog reads the arguments through
 * requireArguments, which throws when there are none.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Offers a rewarded ad: says what watching it earns (the reward's amount and type) and reports
 * the user's choice to the listener.
 */
public class AdDialogFragment extends DialogFragment {
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_TYPE = "type";

    /**
     * Held only in this instance and not in the arguments, so a recreated dialog has no listener
     * until one is set again; while it is null, taps still close the dialog but report nothing.
     */
    private AdDialogInteractionListener listener;

    /**
     * The fragment keeps its arguments across recreation, so the message survives a rotation.
     */
    public static AdDialogFragment newInstance(int amount, String type) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AMOUNT, amount);
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.strWatchAd)
                .setMessage(getString(R.string.ad_dialog_reward, args.getInt(KEY_AMOUNT), args.getString(KEY_TYPE)))
                .setPositiveButton(R.string.strWatchAd, (dialog, which) -> {
                    if (listener != null) listener.onShowAd();
                })
                .setNegativeButton(R.string.ad_dialog_cancel, (dialog, which) -> {
                    if (listener != null) listener.onCancelAd();
                })
                .create();
    }

    public interface AdDialogInteractionListener {
        void onShowAd();

        void onCancelAd();
    }
}
