/*
 * Provides the shadow editing panel: it inflates the panel layout, fills a color strip, and wires
 * a back button, four mode buttons and three custom seek bars. Every user action is forwarded to
 * the host, which becomes the listener in onAttach only if it implements
 * onShadowOperationListener; otherwise every action is dropped without error. The mode buttons
 * first recolor their icon and label through changeImageTint, then notify the host. One shared
 * isTracking flag decides whether seek bar progress changes reach the host, so only changes made
 * during a touch drag are forwarded.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.adapter.ShadowColorAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the color adapter's click callback, so color taps come back through
 * OnShadowcolorClicked.
 */
public class ShadowSetFragment extends Fragment implements ShadowColorAdapter.OnShadowColorItemClicked {

    ImageView backArrowBtn;
    public LinearLayout shadowBurBtnLayout, shadowDegreeBtnLayout, shadowColorBtnLayout, shadowMoveBtnLayout;
    /**
     * The list is replaced in onCreateView, so this initial empty list is never shown.
     */
    public List<Integer> shadowColorList = new ArrayList<>();
    public RecyclerView shadowColorRecyclerView;
    public RelativeLayout shadowDegreeLayout, shadowBlurLayout, shadowMoveLayout;
    public TextView shadowDegreeSeekBarProcessTxt, shadowBlurSeekBarProcessTxt, shadowSeekBarMoveProcessTxt;
    public ShadowColorAdapter shadowColorAdapter;
    public TextView shadowColorTxt, shadowDegreeTxt, shadowBlurTxt, shadowMoveTxt;

    public ImageView shadowColorImg, shadowDegreeImg, shadowBlurImg, shadowMoveImg;
    public CustomSeekBar shadowDegreeSeekBar, shadowBlurSeekBar, shadowMoveSeekBar;
    /**
     * Stays null when the host context does not implement the interface, and every forwarding call
     * checks it first.
     */
    onShadowOperationListener operationListener;
    /**
     * Shared by all three seek bars: each sets it true on touch start and false on touch stop, so
     * progress changes outside a drag only update the label.
     */
    boolean isTracking = false;
    Utils utils = new Utils();

    /**
     * Passes the adapter's position to the host unchanged; in the list given to the adapter,
     * indexes 0 and 1 hold null and the fetched colors begin at index 2.
     */
    @Override
    public void OnShadowcolorClicked(int position) {

        if (operationListener != null)
            operationListener.onShadowColorClicked(position);

    }

    /**
     * Highlights one mode with colorAccent and shows the other three in fontColor: 1 is color, 2
     * is degree, 3 is blur, and any other value is move. For example, changeImageTint(3) turns
     * only the blur icon and label to accent. It needs the views from onCreateView and an attached
     * context, because every branch calls getContext().
     */
    public void changeImageTint(int type) {
        if (type == 1) {
            shadowColorImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
            shadowColorTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            shadowDegreeImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowDegreeTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowBlurImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowBlurTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowMoveImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowMoveTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
        } else if (type == 2) {
            shadowColorImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowColorTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowDegreeImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
            shadowDegreeTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            shadowBlurImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowBlurTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowMoveImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowMoveTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
        } else if (type == 3) {
            shadowColorImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowColorTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowDegreeImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowDegreeTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowBlurImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
            shadowBlurTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            shadowMoveImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowMoveTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
        } else {
            shadowColorImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowColorTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowDegreeImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowDegreeTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowBlurImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.fontColor)));
            shadowBlurTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            shadowMoveImg.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
            shadowMoveTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface leaves operationListener null, and the panel then shows its
        // controls but reports nothing.
        if (context instanceof onShadowOperationListener){
            operationListener = (onShadowOperationListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shadow_set, container, false);

        // The two inserts at 0 and then 1 push the fetched colors back by two places. For example,
        // a fetched [a, b] becomes [null, null, a, b].
        shadowColorList = utils.fetchTextStickerColor("");
        shadowColorList.add(0, null);
        shadowColorList.add(1, null);

        backArrowBtn = view.findViewById(R.id.shadowDone);

        shadowColorBtnLayout = view.findViewById(R.id.shadowColorBtnLayout);
        shadowDegreeBtnLayout = view.findViewById(R.id.shadowDegreeBtnLayout);
        shadowBurBtnLayout = view.findViewById(R.id.shadowBurBtnLayout);
        shadowMoveBtnLayout = view.findViewById(R.id.shadowMoveBtnLayout);

        shadowColorRecyclerView = view.findViewById(R.id.shadowColorRecyclerView);

        shadowDegreeLayout = view.findViewById(R.id.shadowDegreeLayout);
        shadowDegreeSeekBar = view.findViewById(R.id.shadowDegreeSeekBar);
        shadowDegreeSeekBarProcessTxt = view.findViewById(R.id.shadowDegreeSeekBarProcessTxt);

        shadowBlurLayout = view.findViewById(R.id.shadowBlurLayot);
        shadowBlurSeekBar = view.findViewById(R.id.shadowBlurSeekBar);
        shadowBlurSeekBarProcessTxt = view.findViewById(R.id.shadowBlurSeekBarProcessTxt);

        shadowMoveLayout = view.findViewById(R.id.shadowMoveLayot);
        shadowMoveSeekBar = view.findViewById(R.id.shadowMoveSeekBar);
        shadowSeekBarMoveProcessTxt = view.findViewById(R.id.shadowSeekBarMoveProcessTxt);

        shadowColorTxt = view.findViewById(R.id.shadowColorTxt);
        shadowDegreeTxt = view.findViewById(R.id.shadowDegreeTxt);
        shadowBlurTxt = view.findViewById(R.id.shadowBlurTxt);
        shadowMoveTxt = view.findViewById(R.id.shadowMoveTxt);

        shadowColorImg = view.findViewById(R.id.shadowColorImg);
        shadowDegreeImg = view.findViewById(R.id.shadowDegreeImg);
        shadowBlurImg = view.findViewById(R.id.shadowBlurImg);
        shadowMoveImg = view.findViewById(R.id.shadowMoveImg);

        // The adapter gets this fragment as its click callback and the same list reference built
        // above.
        shadowColorAdapter = new ShadowColorAdapter(getContext(), this, shadowColorList, shadowColorRecyclerView);
        shadowColorRecyclerView.setAdapter(shadowColorAdapter);
        // Gives the color strip its own recycled view pool, holding up to 30 spare views of view
        // type 0, so it does not share a pool with other lists.
        shadowColorRecyclerView.setHasFixedSize(true);
        final RecyclerView.RecycledViewPool sec_viewPool = new RecyclerView.RecycledViewPool();
        sec_viewPool.setMaxRecycledViews(0, 30);
        shadowColorRecyclerView.setRecycledViewPool(sec_viewPool);

        // The back button forwards even when no mode is selected and does not change any tint.
        this.backArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null)
                    operationListener.onShadowBackArrowClicked();
            }
        });

        // The tint change sits inside the listener check, so without a host a tap on a mode button
        // changes nothing on screen either.
        this.shadowColorBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null){
                    changeImageTint(1);
                    operationListener.onShadowColorBtnClicked();
                }

            }
        });

        this.shadowDegreeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null){
                    changeImageTint(2);
                    operationListener.onShadowDegreeBtnClicked();
                }
            }
        });

        this.shadowBurBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null){
                    changeImageTint(3);
                    operationListener.onShadowBlurBtnClicked();
                }
            }
        });

        this.shadowMoveBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null){
                    changeImageTint(4);
                    operationListener.onShadowMoveBtnClicked();
                }
            }
        });


        // Each seek bar shows its raw progress as text on every change, whether or not the change
        // is forwarded.
        shadowDegreeSeekBar.setOnSeekBarChangeListener(new draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowDegreeSeekBarProcessTxt.setText(progress + "");
                // The isTracking argument is always true here, because the call only happens while
                // it is true.
                if (operationListener != null && isTracking)
                    operationListener.onShadowDegreeSeekBarMove(isTracking, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is set before the start callback, so a progress change during that
                // callback is already forwarded.
                isTracking = true;
                if (operationListener != null)
                    operationListener.onShadowDegreeSeekBarMoveStart(true, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before the end callback, so the end call carries false and
                // later programmatic changes are not forwarded.
                isTracking = false;
                if (operationListener != null)
                    operationListener.onShadowDegreeSeekBarMoveEnd(false, seekBar.getProgress());
            }
        });

        shadowBlurSeekBar.setOnSeekBarChangeListener(new draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // As with degree, the label always updates, while the host sees only changes made
                // during a drag.
                shadowBlurSeekBarProcessTxt.setText(progress + "");

                if (operationListener != null && isTracking)
                    operationListener.onShadowBlurSeekBarMove(isTracking, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is shared, so starting a blur drag also opens forwarding for the other
                // two bars until some bar's stop clears it.
                isTracking = true;
                if (operationListener != null)
                    operationListener.onShadowBlurSeekBarMoveStart(true, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (operationListener != null)
                    operationListener.onShadowBlurSeekBarMoveEnd(false, seekBar.getProgress());
            }
        });

        shadowMoveSeekBar.setOnSeekBarChangeListener(new draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The move bar follows the same pattern: the label always updates, and the host
                // hears only during tracking.
                shadowSeekBarMoveProcessTxt.setText(progress + "");

                if (operationListener != null && isTracking)
                    operationListener.onShadowMoveSeekBarMove(isTracking, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                if (operationListener != null)
                    operationListener.onShadowMoveSeekBarMoveStart(true, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing here ends forwarding for all three bars, because they share one flag.
                isTracking = false;
                if (operationListener != null)
                    operationListener.onShadowMoveSeekBarMoveEnd(false, seekBar.getProgress());
            }
        });

        // The returned view holds the listeners; the fields above keep references to its children
        // for changeImageTint.
        return view;
    }

    /**
     * The host implements this to receive panel events. For each seek bar, a drag produces
     * Start(true, p), then Move(true, p) for each progress change, then End(false, p), where p is
     * the bar's current progress at each step.
     */
    public interface onShadowOperationListener{

        void onShadowBackArrowClicked();
        void onShadowColorBtnClicked();
        /**
         * Receives the adapter position as is, so a host that indexes its own colors must allow
         * for the two leading null entries.
         */
        void onShadowColorClicked(int position);
        void onShadowDegreeBtnClicked();
        void onShadowBlurBtnClicked();
        void onShadowMoveBtnClicked();
        /**
         * The boolean parameters are fixed for each phase: true for move and start, and false for
         * end, as passed by the fragment.
         */
        void onShadowDegreeSeekBarMove(boolean istracking, int progress);
        void onShadowDegreeSeekBarMoveStart(boolean istracking, int progress);
        void onShadowDegreeSeekBarMoveEnd(boolean istracking, int progress);

        void onShadowBlurSeekBarMove(boolean istracking, int progress);
        void onShadowBlurSeekBarMoveStart(boolean istracking, int progress);
        void onShadowBlurSeekBarMoveEnd(boolean istracking, int progress);

        void onShadowMoveSeekBarMove(boolean istracking, int progress);
        void onShadowMoveSeekBarMoveStart(boolean istracking, int progress);
        void onShadowMoveSeekBarMoveEnd(boolean istracking, int progress);
    }


}
