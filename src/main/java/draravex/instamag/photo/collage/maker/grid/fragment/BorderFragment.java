/*
 * Builds a border panel with a row of colors and a width seek bar, and forwards both kinds of
 * change to a listener found when the fragment attaches. The arguments from newInstance are read
 * in onCreate, so the header visibility and the seek bar range are fixed before onCreateView
 * builds the views. A color tap reports the current seek bar progress with isFromColor true. A
 * drag reports the progress with the adapter's current selection and isFromColor false. The
 * isTracking flag is set and cleared by the touch start and stop callbacks, so only changes made
 * between them are reported.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BorderFragment extends Fragment implements ColorAdapter.OnOutLineColorItemClicked {

    RecyclerView recyclerView;

    /**
     * Replaced in onCreateView, where a null is put at index 0. Adapter positions therefore run
     * one ahead of the fetched colors.
     */
    public List<Integer> borderColorList = new ArrayList<>();
    /**
     * Adapter position taken from the arguments and passed to setSelection once the adapter
     * exists.
     */
    int selectedIndex;
    /**
     * Holds the adapter position of the last tapped item, not a color value.
     */
    int selectedColor;
    public ColorAdapter colorAdapter;
    ImageView backArrow;
    public CustomSeekBar seekbarBorder;
    public LinearLayout borderSeekBarLayout;
    onBorderApplyOperationListener listener;
    boolean isTracking = false;
    /**
     * Stays true when no arguments are supplied, which selects the header layout and the 0 to 150
     * range.
     */
    boolean showHeader = true;

    RelativeLayout headerLine;
    View divider;
    Utils utils = new Utils();

    /**
     * Creates a new BorderFragment.
     *
     * @param flag     whether the header is shown and the wider border range is used.
     * @param selected the initially selected color position.
     * @return A new instance of fragment BorderFragment.
     */
    public static BorderFragment newInstance(boolean flag, int selected) {
        BorderFragment fragment = new BorderFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putBoolean("flag", flag);
        args.putInt("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void OutLinecolorClicked(int position) {
        // The position counts the null entry at index 0, so the first fetched color arrives as 1.
        // It is forwarded as borderColor unchanged.
        selectedColor = position;
        if (listener != null) {
            listener.onBorderSeekBarMove(true, seekbarBorder.getProgress(), position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the host context, so a nested host takes the
        // callbacks ahead of the activity. If neither implements the interface, listener stays
        // null and every callback is skipped.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof onBorderApplyOperationListener) {
            this.listener = (onBorderApplyOperationListener) parentFragment;
        } else if (context instanceof onBorderApplyOperationListener) {
            this.listener = (onBorderApplyOperationListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, showHeader keeps true and selectedIndex keeps 0.
            showHeader = getArguments().getBoolean("flag");
            selectedIndex = getArguments().getInt("selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border, container, false);
        this.recyclerView = view.findViewById(R.id.borderRecyclerView);
        this.seekbarBorder = view.findViewById(R.id.seekbarBorder);
        this.backArrow = view.findViewById(R.id.borderBackArrow);
        this.borderSeekBarLayout = view.findViewById(R.id.borderSeekBarLayout);
        this.headerLine = view.findViewById(R.id.headerLine);
        this.divider = view.findViewById(R.id.view1);
        borderColorList = utils.fetchTextStickerColor("");
        // Extra null entry at the front of the color list
        borderColorList.add(0, null);
        // Header mode starts the width at 20 on a 0 to 150 scale. The other mode starts at 0 on a
        // 0 to 100 scale.
        if (showHeader) {
            divider.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
            this.seekbarBorder.setMinProgress(0);
            this.seekbarBorder.setMaxProgress(150);
            this.seekbarBorder.setProgress(20);
        } else {
            divider.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
            this.seekbarBorder.setMinProgress(0);
            this.seekbarBorder.setMaxProgress(100);
            this.seekbarBorder.setProgress(0);
        }
        // Passing this as the callback routes item taps to OutLinecolorClicked.
        this.colorAdapter = new ColorAdapter(getContext(), this.borderColorList, Boolean.FALSE, this.recyclerView, this);
        this.recyclerView.setAdapter(this.colorAdapter);
        // Done after setAdapter so that the selection is applied to the adapter that draws the
        // list.
        this.colorAdapter.setSelection(selectedIndex);
        this.recyclerView.setHasFixedSize(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 30 recycled item views of view type 0 for the color row.
        recycledViewPool.setMaxRecycledViews(0, 30);
        this.recyclerView.setRecycledViewPool(recycledViewPool);

        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorderBackArrowClicked();
                }
            }
        });

        this.seekbarBorder.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only report changes made while the user drags the seek bar
                if (isTracking) {
                    if (listener != null) {
                        // currentSelectItem is in the same position space as OutLinecolorClicked,
                        // null entry included.
                        listener.onBorderSeekBarMove(false, progress, colorAdapter.currentSelectItem);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
            }

        });
        return view;
    }


    /**
     * borderColor is an adapter position, not a color int. isFromColor tells a color tap from a
     * width drag.
     */
    public interface onBorderApplyOperationListener {

        void onBorderSeekBarMove(boolean isFromColor, int progress, int borderColor);

        void onBorderBackArrowClicked();
    }
}
