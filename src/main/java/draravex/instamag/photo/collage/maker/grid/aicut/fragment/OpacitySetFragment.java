/*
 * Shows a seek bar for sticker opacity with a live numeric readout and a done button, and passes
 * user input to the hosting context when that context implements onOpacityOperationalListener. One
 * drag produces a start call, then a move call for each progress change while the thumb is held,
 * then an end call. The isTracking flag, which the touch callbacks set and clear, is what lets the
 * move calls through.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;

public class OpacitySetFragment extends Fragment {

    public CustomSeekBar stickerOpacitySeekBar;
    public TextView stickerOpacitySeekBarProcessTxt;
    /**
     * Null unless the host context implements the interface; every callback checks for null, so in
     * any other host the panel still works but reports nothing.
     */
    onOpacityOperationalListener listener;
    ImageView doneButton;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, which bracket a user drag.
     */
    boolean isTracking = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof onOpacityOperationalListener) {
            listener = (onOpacityOperationalListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_opacity_set, container, false);
        doneButton = inflate.findViewById(R.id.stickerOpacityDone);
        stickerOpacitySeekBar = inflate.findViewById(R.id.stickerOpacitySeekBar);
        stickerOpacitySeekBarProcessTxt = inflate.findViewById(R.id.stickerOpacitySeekBarProcessTxt);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.opacityBackArrowClicked();
                }
            }
        });

        stickerOpacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The readout changes on every progress change, including ones that do not come
                // from a drag.
                stickerOpacitySeekBarProcessTxt.setText("" + progress);
                if (listener != null) {
                    // Progress changes made outside a drag, such as a value set from code, are not
                    // forwarded, so the listener only hears moves the user makes.
                    if (isTracking)
                        listener.opacitySeekBarMove(isTracking, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                if (listener != null) {
                    // The tracking argument is the literal true here and false in the end call,
                    // which matches the flag just after it is assigned.
                    listener.opacitySeekBarMoveStart(true, seekBar.getProgress());
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (listener != null) {
                    listener.opacitySeekBarMoveEnd(false, seekBar.getProgress());
                }
            }
        });
        return inflate;
    }

    /**
     * The host implements this to get the opacity drag as start, move and end calls, each carrying
     * the seek bar's progress, plus a callback when the done button is pressed.
     */
    public interface onOpacityOperationalListener {
        void opacitySeekBarMove(boolean tracking, int progress);

        void opacitySeekBarMoveStart(boolean tracking, int progress);

        void opacitySeekBarMoveEnd(boolean tracking, int progress);

        void opacityBackArrowClicked();
    }
}
