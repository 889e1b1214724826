/*
 * Shows a list of aspect-ratio choices built by Utils for a given tool type, with an optional
 * header and a done button. Picks and the done tap go to a host activity that implements
 * onRatioOperationListener. newInstance stores flag, tool type and initial selection in the
 * arguments, and onCreate reads them. onCreateView builds the list and adapter, then
 * updateResolutions fills in output heights. The "Screen" entry gets a height matching the device
 * window's aspect; if setFullHeightLayout was called first, the entry at index 1 gets one matching
 * that layout's aspect once it is laid out.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.RatioAdapter;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RatioSetFragment extends Fragment implements RatioAdapter.onItemClickCallBack {
    public RecyclerView ratioRecyclerView;
    public List<RatioModel> ratiolist = new ArrayList<>();
    public RatioAdapter adapterRatio;
    ImageView doneButton;
    RelativeLayout headerLayout;
    boolean flag;
    ToolType toolType;
    int selected;
    ConstraintLayout fullHeightLayout;
    View view1;
    Utils utils = new Utils();

    /**
     * The output width in pixels comes from the "photosize" preference: 4096 when it holds "4096"
     * (also the default when unset), otherwise 1920.
     */
    private void updateResolutions() {
        int res;
        boolean is4k = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("photosize", "4096")
                .equalsIgnoreCase("4096");

        if (is4k) {
            res = 4096;
        } else {
            res = 1920;
        }

        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
            int height;

            // From API 30 the current window bounds are used. Older versions read the display's
            // real metrics, which include the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = wm.getCurrentWindowMetrics().getBounds();
                // Multiplying before dividing keeps integer precision: a 1080x2400 window at width
                // 4096 gives 2400*4096/1080 = 9102.
                height = bounds.height() * res / bounds.width();
            } else {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                height = displayMetrics.heightPixels * res / displayMetrics.widthPixels;
            }

            ratiolist.get(getRatioModelPositionByLabel(ratiolist, "Screen")).setHeightResolution(height);

        }

        if (fullHeightLayout != null) {
            final int finalRes = res;
            // Width and height are zero until the layout has been measured, so the height is
            // computed in the first global layout pass.
            fullHeightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = finalRes * fullHeightLayout.getHeight() / fullHeightLayout.getWidth();
                    ratiolist.get(1).setHeightResolution(height);
                    // Removing the listener makes the update run once rather than on every later
                    // layout pass.
                    fullHeightLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public static RatioSetFragment newInstance(boolean flag,ToolType toolType,int selected) {
        Bundle args = new Bundle();
        args.putBoolean("flag", flag);
        args.putSerializable("toolType", toolType);
        args.putInt("selected", selected);
        RatioSetFragment fragment = new RatioSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Returns the first entry whose ratio type matches the label ignoring case. Returns -1 for a
     * null label, a null list or no match.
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

    onRatioOperationListener listener;


    public interface onRatioOperationListener {
        void onRationDoneClicked(boolean click);
        void onRatioSelect(int position, RatioModel ratioModel);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements the interface. Otherwise taps
        // are dropped by the null checks.
        if (context instanceof onRatioOperationListener) {
            listener = (onRatioOperationListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            flag = getArguments().getBoolean("flag");
            toolType = (ToolType) getArguments().getSerializable("toolType");
            selected = getArguments().getInt("selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ratio_set, container, false);

        doneButton = view.findViewById(R.id.ratioLayoutDoneBtn);
        ratioRecyclerView = view.findViewById(R.id.ratioRecyclerView);
        headerLayout = view.findViewById(R.id.headerLayout);
        view1 = view.findViewById(R.id.view1);


            // flag decides whether the header row and view1 are shown.
            if (flag) {
                headerLayout.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);

            } else {
                headerLayout.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);

            }
            // The list is rebuilt on each view creation and must exist before updateResolutions,
            // which indexes into it.
            ratiolist = utils.ratioListAdd(getContext(),toolType);

            doneButton.setOnClickListener(v -> {
                if (listener != null) {
                    // This button always reports false to the host.
                    listener.onRationDoneClicked(false);
                }
            });

            // selected, taken from the arguments, is the row the adapter starts with.
            adapterRatio = new RatioAdapter(getContext(), ratiolist,selected ,this, ratioRecyclerView);
            ratioRecyclerView.setAdapter(adapterRatio);

            updateResolutions();

            return view;
        }

        @Override
        public void ratioItmClicked ( int pos, RatioModel model){
            if (listener != null)
                listener.onRatioSelect(pos, model);
        }

        /**
         * Must be called before onCreateView for the layout-based height to be registered.
         */
        public void setFullHeightLayout(ConstraintLayout fullHeightLayout)
        {
            this.fullHeightLayout = fullHeightLayout;
        }
    }
