/*
 * Runs the glitch effect panel. It loads glitch items through FilterDataBinder into a RecyclerView
 * with GlitchAdapter, and forwards effect picks, intensity seek bar drags and the back tap to the
 * host activity's GlitchOperationListener. GlitchAdapter calls onSelectGlitch, which shows or
 * hides the premium banner; while the banner is visible, back opens BillingActivity instead of
 * closing the panel. The isTracking flag is set between the seek bar's start and stop touch calls
 * and limits which progress changes reach the host.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.GlitchAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.GlitchItem;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GlitchFragment extends Fragment implements GlitchAdapter.GlitchClickedListener {

    RecyclerView glitchList;
    List glitchItems;
    public GlitchAdapter glitchAdapter;
    ImageView backArrow;
    public CustomSeekBar glitchSeekbar1;
    /**
     * Indices of items flagged premium. The list is appended to on each data load and is never
     * cleared.
     */
    public List<Integer> premiumPositionList = new ArrayList<>();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    boolean isTracking = false;
    public TextView glitchSeekBarValue;
    public RelativeLayout glitchSeekBarLayout, rlPremium;
    /**
     * Set in onAttach only when the host implements GlitchOperationListener. It stays null
     * otherwise, and every use checks it.
     */
    GlitchOperationListener operationListener;
    Utils utils = new Utils();

    // ================= FRAGMENT LIFECYCLE =================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_glitch_fillter,
                container,
                false
        );

        glitchList = view.findViewById(R.id.glitchRecyclerView);
        glitchSeekbar1 = view.findViewById(R.id.glitchSeekbar1);
        backArrow = view.findViewById(R.id.glitchBackArrow);
        glitchSeekBarValue = view.findViewById(R.id.glitchSeekBarValue);
        glitchSeekBarLayout = view.findViewById(R.id.glitchSeekBarLayout);
        rlPremium = view.findViewById(R.id.rlPremium);

        // Shows the seek bar's starting progress before any change event arrives.
        glitchSeekBarValue.setText(""+ glitchSeekbar1.getProgress());

        FilterDataBinder.loadAndProcessGlitch(getContext(), new FilterDataBinder.OnGlitchDataProcessedListener() {
            @Override
            public void onDataProcessed(List<GlitchItem> loadedItems) {
                glitchItems = loadedItems;
                // The adapter is created only inside the load callback, so glitchAdapter stays
                // null until the data arrives.
                glitchAdapter = new GlitchAdapter(getContext(), glitchItems, glitchList,GlitchFragment.this);
                glitchList.setAdapter(glitchAdapter);
                // Premium indices come from the same list the adapter shows, so they match adapter
                // positions.
                applyGlitchItems(glitchItems);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // ---------- BACK ----------
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A visible banner means a premium effect is selected, so back sends the user to
                // billing instead of closing the panel.
                if (rlPremium.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), BillingActivity.class);
                    startActivity(intent);
                } else {
                    if (operationListener != null) {
                        operationListener.onGlitchClose();
                    }
                }
            }
        });

        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                startActivity(intent);
            }
        });

        // ---------- SEEK BAR ----------
        glitchSeekbar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The label follows every change, but the host hears only changes made during a
                // drag. A progress set in code updates only the text.
                glitchSeekBarValue.setText(""+ progress);
                if (operationListener != null && isTracking) {
                    operationListener.onGlitchSeekBarMove(isTracking, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                if (operationListener != null) {
                    operationListener.onGlitchSeekBarMoveStart(
                            isTracking,
                            seekBar.getProgress()
                    );
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before the end callback, so onGlitchSeekBarMoveEnd always
                // receives false, while onGlitchSeekBarMoveStart always receives true.
                isTracking = false;
                if (operationListener != null) {
                    operationListener.onGlitchSeekBarMoveEnd(
                            isTracking,
                            seekBar.getProgress()
                    );
                }
            }
        });

        return view;
    }

    // ================= GLITCH SELECT =================

    @Override
    public void onSelectGlitch(int position, boolean isPremium) {

        // Position 0 never shows the banner, whatever its flag. Other positions follow the premium
        // flag the adapter passes. Unlike onFrameSelect in FrameFragment, this method does not
        // check the subscription.
        if (position == 0)
            utils.hideLayoutWithAnimation(rlPremium);
        else if (isPremium)
           utils.showLayoutWithAnimation(rlPremium);
        else
            utils.hideLayoutWithAnimation(rlPremium);


        if (operationListener != null) {
            operationListener.onGlitchSelect(position);
        }
    }

    private void collectPremiumPositions(List glitchItems) {

        for (int i = 0; i < glitchItems.size(); ++i) {

            // The match ignores case. Example: items flagged [no, yes, YES] add indices 1 and 2.
            if (((GlitchItem) glitchItems.get(i)).getIsPremium().equalsIgnoreCase("yes"))
                premiumPositionList.add(i);

        }

    }

    private void applyGlitchItems(List glitchItems) {

        collectPremiumPositions(glitchItems);

    }

    // ================= LISTENER =================

    public interface GlitchOperationListener {

        void onGlitchSelect(int position);

        void onGlitchSeekBarMoveStart(boolean tracking, int progress);

        void onGlitchSeekBarMove(boolean tracking, int progress);

        void onGlitchSeekBarMoveEnd(boolean tracking, int progress);

        void onGlitchClose();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof GlitchOperationListener) {
            operationListener = (GlitchOperationListener) context;
        }
    }
}
