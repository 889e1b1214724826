/*
 * Builds an outline editing panel from three parts: a list of outline styles made from bundled
 * thumbnail images, a color list, and a seek bar with a numeric readout. Item clicks from the two
 * adapters come back through the adapter callback interfaces this class implements. They are then
 * forwarded by position to the host context, but only when it implements
 * onOutLineApplyOperationListener. Seek-bar drags are forwarded as start, move and end calls, and
 * the move calls are let through only while isTracking is set by the touch callbacks.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.aicut.adapter.OutLineAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OutLineFragment extends Fragment implements OutLineAdapter.OnOutLineItemClicked, ColorAdapter.OnOutLineColorItemClicked {
    public RecyclerView OutLineRecyclerView;
    public RecyclerView OutLineColorRecyclerView;
    public OutLineAdapter outLineAdapter;
    public ColorAdapter colorAdapter;
    public CustomSeekBar OutLineSeekBar;
    public TextView SeekBarProcessTxt;
    public RelativeLayout SeekBarOutLineLayout;
    /**
     * Holds an empty list until onCreateView replaces it with the fetched colors plus a leading
     * null entry.
     */
    public List<Integer> outLineColorList = new ArrayList<>();
    onOutLineApplyOperationListener listener;
    ImageView doneButton;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch on OutLineSeekBar.
     */
    boolean isTracking = false;
    Utils utils = new Utils();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is only set when the host context implements the interface; otherwise every
        // forward below is skipped.
        if (context instanceof onOutLineApplyOperationListener) {
            listener = (onOutLineApplyOperationListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_out_line, container, false);
        doneButton = inflate.findViewById(R.id.outLineDone);
        OutLineSeekBar = inflate.findViewById(R.id.OutLineSeekBar);
        OutLineRecyclerView = inflate.findViewById(R.id.OutLineRecyclerView);
        OutLineColorRecyclerView = inflate.findViewById(R.id.OutLineColorRecyclerView);
        SeekBarProcessTxt = inflate.findViewById(R.id.SeekBarProcessTxt);
        SeekBarOutLineLayout = inflate.findViewById(R.id.SeekBarOutLineLayout);


        outLineColorList = utils.fetchTextStickerColor("");
        // Putting null at index 0 shifts each fetched color one slot later, so the first fetched
        // color is at position 1 of the list handed to ColorAdapter.
        outLineColorList.add(0, null);
        colorAdapter = new ColorAdapter(getContext(), outLineColorList, true, OutLineColorRecyclerView, this);
        OutLineColorRecyclerView.setAdapter(colorAdapter);
        OutLineColorRecyclerView.setHasFixedSize(true);
        // Each list gets its own pool that keeps up to 30 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 30);
        OutLineColorRecyclerView.setRecycledViewPool(viewPool);

        // If any of the three asset reads throws, the empty catch skips the rest of this block.
        // OutLineRecyclerView then gets no adapter, while the color list, seek bar and done button
        // still work.
        try {
            List<Bitmap> sticker = new ArrayList<>();
            // Index 0 is a null entry, so the three thumbnails sit at positions 1 to 3 of the list
            // given to OutLineAdapter.
            sticker.add(null);
            sticker.add(BitmapFactory.decodeStream(requireContext().getAssets().open("OutLine/border_thumb_1.webp")));
            sticker.add(BitmapFactory.decodeStream(requireContext().getAssets().open("OutLine/border_thumb_2.webp")));
            sticker.add(BitmapFactory.decodeStream(requireContext().getAssets().open("OutLine/border_thumb_3.webp")));
            outLineAdapter = new OutLineAdapter(this, getContext(), sticker, OutLineRecyclerView);
            OutLineRecyclerView.setAdapter(outLineAdapter);
            OutLineRecyclerView.setHasFixedSize(true);
            RecyclerView.RecycledViewPool viewPool1 = new RecyclerView.RecycledViewPool();
            viewPool1.setMaxRecycledViews(0, 30);
            OutLineRecyclerView.setRecycledViewPool(viewPool1);
        } catch (Exception e) {
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutLineBackArrowClicked();
                }
            }
        });


        OutLineSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The readout changes on every progress change, whether or not a drag is in
                // progress.
                SeekBarProcessTxt.setText("" + progress);
                if (listener != null) {
                    // Changes made outside a drag are not forwarded, so the listener only receives
                    // moves the user makes.
                    if (isTracking)
                        listener.onOutLineSeekBarMove(isTracking, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                if (listener != null) {
                    // The tracking argument is the literal true here and false in the end call,
                    // which matches the flag just after it is assigned.
                    listener.onOutLineSeekBarMoveStart(true, seekBar.getProgress());
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (listener != null) {
                    listener.onOutLineSeekBarMoveEnd(false, seekBar.getProgress());
                }
            }
        });

        return inflate;
    }

    /**
     * Forwards the adapter's position unchanged, so the listener sees the null entry as position 0
     * and the thumbnails as 1 to 3.
     */
    @Override
    public void outLineClicked(int position) {
        if (listener != null)
            listener.onOutLineSelect(position);

    }

    /**
     * Forwards the position unchanged, so position 0 refers to the leading null entry and the
     * fetched colors start at 1.
     */
    @Override
    public void OutLinecolorClicked(int position) {
        if (listener != null)
            listener.onOutLineColorSelect(position);

    }

    /**
     * The host implements this to get outline and color selections by list position, seek-bar
     * drags as start, move and end calls with the current progress, and a callback when the done
     * button is pressed.
     */
    public interface onOutLineApplyOperationListener {
        void onOutLineSelect(int position);

        void onOutLineSeekBarMove(boolean isTracking, int progress);

        void onOutLineSeekBarMoveStart(boolean isTracking, int progress);

        void onOutLineSeekBarMoveEnd(boolean isTracking, int progress);

        void onOutLineBackArrowClicked();

        void onOutLineColorSelect(int position);

    }


}
