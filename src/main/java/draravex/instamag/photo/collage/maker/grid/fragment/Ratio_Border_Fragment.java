/*
 * Combines the ratio picker with a border editor in one panel and switches between them with two
 * text tabs. Events of both kinds go to a host activity that implements
 * onRatioBorderOperationListener. onCreateView builds the editor ratio list, attaches a
 * RatioAdapter, computes output heights, and places a BorderFragment as a child in the flBorder
 * container. The border child's seek bar events reach this fragment through
 * onBorderApplyOperationListener and are passed on unchanged. A preference picks a 4096 or 1920
 * pixel output width, and heights keep the aspect of the screen or of the full-height layout.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.RatioAdapter;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Ratio_Border_Fragment extends Fragment implements RatioAdapter.onItemClickCallBack  , BorderFragment.onBorderApplyOperationListener {
    public RecyclerView ratioRecyclerView;
    public List<RatioModel> ratiolist = new ArrayList<>();
    public RatioAdapter adapterRatio;
    ImageView saveButton;
    public TextView ratio;
    public TextView border;
    onRatioBorderOperationListener listener;
    FrameLayout container;
    BorderFragment borderFragment;
    ConstraintLayout fullHeightLayout;
    Utils utils = new Utils();

    /**
     * Picks 4096 pixels of width when the "photosize" preference is "4096" or unset, else 1920.
     * Heights are then scaled so the output keeps the source aspect.
     */
    private void updateResolutions() {
        int res;
        boolean is4k = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("photosize", "4096")
                .equalsIgnoreCase("4096");

        if (is4k) {
            res = 4096;
        } else {
            res = 1920;
        }

        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int height;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = wm.getCurrentWindowMetrics().getBounds();
                // Example: a 1440x3200 window at width 1920 gives 3200*1920/1440 = 4266, with
                // integer division dropping the fraction.
                height = bounds.height() * res / bounds.width();
            } else {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                height = displayMetrics.heightPixels * res / displayMetrics.widthPixels;
            }

            ratiolist.get(getRatioModelPositionByLabel(ratiolist, "Screen")).setHeightResolution(height);

        }

        if (fullHeightLayout != null) {
            final int finalRes = res;
            // Runs after the first layout pass, when the layout's size is known. It sets the
            // height of the entry at index 1, then unregisters itself so it fires only once.
            fullHeightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = finalRes * fullHeightLayout.getHeight() / fullHeightLayout.getWidth();
                    ratiolist.get(1).setHeightResolution(height);
                    fullHeightLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Uses the child fragment manager, so the child follows this fragment's lifecycle. replace
     * swaps out whatever already sits in that container, and commit schedules the change rather
     * than running it at once.
     */
    private void replaceChildFragment(int layout_id, Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(layout_id, fragment);
        transaction.commit();
    }

    /**
     * Returns the first entry whose ratio type matches ignoring case, or -1 for null inputs or no
     * match.
     */
    public int getRatioModelPositionByLabel(List<RatioModel> list, String label) {
        if (label == null || list == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (label.equalsIgnoreCase(list.get(i).getRatioType())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Callbacks to the host; the save button always passes true as the done flag.
     */
    public interface onRatioBorderOperationListener {
        void onRationBorderDoneClicked(boolean click);
        void onRatioSelect(int position, RatioModel ratioModel);
        void onBorderSeekBarMove(boolean bgFlag, int position, int opacity);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a host that implements the interface, every event is dropped by the null checks.
        if (context instanceof onRatioBorderOperationListener) {
            listener = (onRatioBorderOperationListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ratio__border_, container, false);

        // this. is needed because the parameter named container is the parent view group, not the
        // border frame.
        this.container = view.findViewById(R.id.flBorder);
        saveButton = view.findViewById(R.id.imgSave);
        ratio = view.findViewById(R.id.ratio);
        border = view.findViewById(R.id.border);
        ratioRecyclerView = view.findViewById(R.id.ratioRecyclerView);

        // The list is built for the editor tool type and must exist before updateResolutions
        // indexes into it.
        ratiolist = utils.ratioListAdd(getContext(), ToolType.EDITOR);


        borderFragment = BorderFragment.newInstance(false,0);
        // The adapter starts with row 5 selected.
        adapterRatio = new RatioAdapter(getContext(), ratiolist,5 ,this, ratioRecyclerView);
        ratioRecyclerView.setAdapter(adapterRatio);
        updateResolutions();

        // The frame's id places the border child inside this fragment's own layout.
        replaceChildFragment(this.container.getId(),borderFragment);
        saveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRationBorderDoneClicked(true);
            }
        });
        ratio.setOnClickListener(view1 -> {
            onVisibleView(0);
        });
        border.setOnClickListener(view12 -> {
            onVisibleView(1);
        });
        return view;
    }
    /**
     * 0 selects the ratio tab, showing the list and hiding the border frame; any other value
     * selects the border tab. The active tab's label is tinted with the accent color and the other
     * gets the font color.
     */
    public void onVisibleView(int visible) {
        if (visible == 0) {
            ratio.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            border.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            ratioRecyclerView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            border.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            ratio.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
            ratioRecyclerView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ratioItmClicked(int pos, RatioModel model) {
        if (listener != null)
            listener.onRatioSelect(pos, model);
    }

    @Override
    public void onBorderSeekBarMove(boolean bgFlag, int position, int opacity) {
        if (listener != null) {
            listener.onBorderSeekBarMove(bgFlag,position,opacity);
        }
    }

    @Override
    public void onBorderBackArrowClicked() {

    }
    /**
     * Call before onCreateView so updateResolutions can register the layout listener.
     */
    public void setFullHeightLayout(ConstraintLayout fullHeightLayout)
    {
        this.fullHeightLayout = fullHeightLayout;
    }

}
