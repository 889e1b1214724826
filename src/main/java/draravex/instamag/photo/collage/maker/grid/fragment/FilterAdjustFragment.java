/*
 * Hosts the filter and adjust editing panel, where two tabs switch between a categorized filter
 * list with an intensity seek bar and an adjustment list with its own seek bar. Every user action
 * is passed to the hosting activity through FilterAdjustOperationListener, which onAttach
 * captures; each call is skipped when the host does not implement it. The filter data comes from
 * FilterDataBinder after the adapters have been built on empty lists, so its callback swaps the
 * loaded lists in. Scrolling the filter list maps the first fully visible filter to a category
 * through a fixed start-index table and highlights that category. A premium banner, shown for
 * premium filters, turns the close button into a route to the billing screen.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.AdjustAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.picsew.models.PicSewOperationalModel;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilterAdjustFragment extends Fragment implements AdjustAdapter.OnAdjustClicked, FilterSubCategoryAdapter.FilterClickedListener {

    public AdjustAdapter adjustAdapter;
    public RecyclerView rvAdjust;
    public TextView adjustResetBtn;
    public TextView filterResetBtn;
    public CustomSeekBar adjustSeekbar;
    public CustomSeekBar filterSeekbar;
    public TabLayout filter_adjust_tab_layout;
    public RecyclerView rvFilters;
    public RelativeLayout adjustSeekBarLayout;
    public RelativeLayout filterSeekBarLayout;
    /**
     * Filled by findPremiumPositions with the indexes of filters whose premium flag is "yes" (any
     * case), in list order.
     */
    public List<Integer> premiumFilterPositions = new ArrayList<>(); // List to store positions
    public FilterCategoryAdapter filterCategoryAdapter;
    public RecyclerView rvFilterCategory;
    public FilterSubCategoryAdapter filterSubCategoryAdapter;
    public RelativeLayout rlPremium;
    ImageView filterAdjustCloseBtn;
    TextView adjustSeekBarValueText, filterSeekBarValueText;
    LinearLayout filterLayout;
    /**
     * Set only in onAttach and only when the host context implements the interface; otherwise it
     * stays null and every forward below is silently skipped.
     */
    FilterAdjustOperationListener operationListener;
    /**
     * Replaced in onCreateView by the list from Utils.fetchAdjustList and handed to AdjustAdapter.
     */
    List adjustList = new ArrayList();
    Utils utils = new Utils();
    /**
     * Shared by both seek bars. It is true only between a touch start and a touch stop, so
     * progress changes made in code (reset, tab switch) are not forwarded as moves.
     */
    boolean seekBarTracking = false;
    /**
     * Both lists start empty, so the adapters built in onCreateView show nothing until the loader
     * callback replaces them.
     */
    List categoryList = new ArrayList();
    List filterList = new ArrayList();

    // Method to handle updating positions of premium items
    private void findPremiumPositions(List<?> filterList) {
        // Casts each element to FilterItemModel, so the list must hold only that type; a null
        // premium flag would throw here.
        for (int i = 0; i < filterList.size(); i++) {
            FilterItemModel temp = (FilterItemModel) filterList.get(i);
            if (temp.getIsPremium().equalsIgnoreCase("yes")) {
                premiumFilterPositions.add(i); // Add each premium item's index
            }
        }
    }


    @Override
    public void OnAdjustFilterClicked(int pos) {
        if (operationListener != null) {
            operationListener.onAdjustSelect(pos);
        }
    }

    /**
     * Maps a flat filter index to its category by finding the last start index not greater than
     * it. Example: index 20 passes 16 but not 25, giving category 2. Index 122 or above gives
     * category 13. A negative index, such as the -1 the layout manager returns when no item is
     * fully visible, matches nothing and returns -1.
     */
    public int getCategoryPositionFromSubcategoryIndex(int subcategoryIndex) {
        int[] categoryStartIndex = {0, 1, 16, 25, 37, 46, 53, 68, 84, 91, 98, 110, 117, 122}; // Start positions for each category

        // Iterate through the category start positions in reverse order
        for (int i = categoryStartIndex.length - 1; i >= 0; i--) {
            if (subcategoryIndex >= categoryStartIndex[i]) {
                // Return the category position
                return i;
            }
        }

        return -1; // Return -1 if no matching category is found
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FilterAdjustOperationListener) {
            this.operationListener = (FilterAdjustOperationListener) context;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pic_sew_fillter_adjust, container, false);
        adjustResetBtn = inflate.findViewById(R.id.adjustResetBtn);
        filterResetBtn = inflate.findViewById(R.id.filterResetBtn);
        adjustSeekbar = inflate.findViewById(R.id.adjustSeekbar);
        filterSeekbar = inflate.findViewById(R.id.filterSeekbar);
        filter_adjust_tab_layout = inflate.findViewById(R.id.filter_adjust_tab_layout);
        rvFilters = inflate.findViewById(R.id.rvFilters);
        rvAdjust = inflate.findViewById(R.id.rvAdjust);
        filterAdjustCloseBtn = inflate.findViewById(R.id.filter_adjust_close);
        adjustSeekBarValueText = inflate.findViewById(R.id.adjustSeekBarValue);
        filterSeekBarValueText = inflate.findViewById(R.id.filterSeekBarValue);
        adjustSeekBarLayout = inflate.findViewById(R.id.adjustSeekBarLayout);
        filterSeekBarLayout = inflate.findViewById(R.id.filterSeekBarLayout);
        filterLayout = inflate.findViewById(R.id.llFilter);
        rvFilterCategory = inflate.findViewById(R.id.rvFilterCategory);
        rlPremium = inflate.findViewById(R.id.rlPremium);
        // Loaded before the adapters are built, because AdjustAdapter receives this list in its
        // constructor.
        adjustList = utils.fetchAdjustList(getContext());
        // A fresh model with all data cleared supplies the adjust data list that the adjust
        // adapter starts from.
        PicSewOperationalModel operationalModel = new PicSewOperationalModel();
        operationalModel.setGlitchModel(new GlitchModel());
        operationalModel.setAdjustModel(new AdjustModel());
        operationalModel.setAllDataNull();
        // Configure filter category RecyclerView
        filterCategoryAdapter = new FilterCategoryAdapter(getContext(), rvFilterCategory, rvFilters, categoryList);
        rvFilterCategory.setAdapter(filterCategoryAdapter);

        // Configure filters RecyclerView
        filterSubCategoryAdapter = new FilterSubCategoryAdapter(getContext(), filterList, rvFilters, this);
        rvFilters.setAdapter(filterSubCategoryAdapter);

        // Configure adjust RecyclerView
        adjustAdapter = new AdjustAdapter(getContext(), operationalModel.getAdjustModel().getAdjustDataList(), adjustList, this);
        rvAdjust.setAdapter(adjustAdapter);
        // Keeps the category strip in step with the filter list as the user scrolls through
        // filters.
        rvFilters.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition(); // Get the first completely visible item position
                int currentCategoryPosition = getCategoryPositionFromSubcategoryIndex(firstVisibleItem);
                // Skipping the unchanged category stops the category list from being re-selected
                // and re-scrolled on every scroll pixel.
                if (currentCategoryPosition != -1 && currentCategoryPosition != filterCategoryAdapter.getSelectedPosition()) {
                    filterCategoryAdapter.setSelectedPosition(currentCategoryPosition);
                    rvFilterCategory.smoothScrollToPosition(currentCategoryPosition);
                }
            }
        });

        // The loaded lists reach the adapters only through this callback. The fields are
        // reassigned, but the adapters still hold the old list objects, which is why setFilterList
        // must be called.
        FilterDataBinder.loadAndProcessFilters(getActivity(), new FilterDataBinder.OnFilterDataProcessedListener() {
            @Override
            public void onDataProcessed(FilterConfigModel model) {
                // Load the models
                categoryList = model.getCategoryList();
                filterList = model.getFilterList();

                // Set up your adapters
                if (rvFilterCategory.getAdapter() == null) {
                    filterCategoryAdapter = new FilterCategoryAdapter(getContext(), rvFilterCategory, rvFilters, categoryList);
                    rvFilterCategory.setAdapter(filterCategoryAdapter);
                } else {
                    filterCategoryAdapter.setFilterList(categoryList);
                }

                if (rvFilters.getAdapter() == null) {
                    filterSubCategoryAdapter = new FilterSubCategoryAdapter(getContext(), filterList, rvFilters, FilterAdjustFragment.this);
                    rvFilters.setAdapter(filterSubCategoryAdapter);
                } else {
                    filterSubCategoryAdapter.setFilterList(filterList);
                }

                // Update premium positions
                updatePremiumPositions(filterList);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // Set listeners


        adjustResetBtn.setOnClickListener(v -> {
            if (operationListener != null) {
                operationListener.onAdjustResetClicked();
            }
        });

        filterResetBtn.setOnClickListener(v -> {
            if (operationListener != null) {
                // Progress is reset in code while no touch is being tracked, so onProgressChanged
                // only updates the label, and the reset reaches the host once, with value 0 and
                // the current filter.
                filterSeekbar.setProgress(0);
                operationListener.onFilterResetClicked(filterSubCategoryAdapter.getCurrentSelectItem(), 0);
            }
        });

        adjustSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                adjustSeekBarValueText.setText(progress + "");
                // Forwards only while the finger is down; programmatic setProgress calls update
                // the label text without notifying the host.
                if (operationListener != null && seekBarTracking) {
                    operationListener.onAdjustSeekBarMove(seekBarTracking, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set before notifying the host, so the progress events that follow are forwarded.
                seekBarTracking = true;
                if (operationListener != null) {
                    operationListener.onAdjustSeekBarMoveStart(true, seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTracking = false;
                if (operationListener != null) {
                    operationListener.onAdjustSeekBarMoveEnd(false, seekBar.getProgress());
                }
            }
        });

        filterSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterSeekBarValueText.setText(progress + "");
                if (operationListener != null && seekBarTracking) {
                    operationListener.onFilterSeekBarMove(seekBarTracking, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTracking = true;
                if (operationListener != null) {
                    operationListener.onFilterSeekBarMoveStart(true, seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTracking = false;
                if (operationListener != null) {
                    // seekBarTracking was cleared just above, so false is always passed as the
                    // tracking argument, together with the selected filter index.
                    operationListener.onFilterSeekBarMoveEnd(filterSubCategoryAdapter.getCurrentSelectItem(), seekBarTracking, seekBar.getProgress());
                }
            }
        });

        filter_adjust_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the filter panel and tab 1 the adjust panel; any other position is
                // ignored.
                switch (tab.getPosition()) {
                    case 0:
                        if (operationListener != null) {
                            operationListener.onAdjustFilterTabSelect(tab.getPosition());
                        }

                        visibleFilter();
                        break;
                    case 1:
                        if (operationListener != null) {
                            operationListener.onAdjustFilterTabSelect(tab.getPosition());
                        }
                        visibleAdjust();
                        break;
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        filterAdjustCloseBtn.setOnClickListener(v -> {
            // While the premium banner is showing, the close button opens billing instead of
            // closing, so a premium filter cannot be closed out of directly.
            if (rlPremium.getVisibility() == View.VISIBLE) {
                Intent i = new Intent(getActivity(), BillingActivity.class);
                FilterAdjustFragment.this.startActivity(i);
            } else {
                if (operationListener != null) {
                    operationListener.onFilterAdjustClose();
                }
            }
        });

        rlPremium.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), BillingActivity.class);
            FilterAdjustFragment.this.startActivity(i);
        });

        return inflate;
    }

    private void updatePremiumPositions(List filterList) {
        findPremiumPositions(filterList);
    }

    @Override
    public void onSelectFilter(int position, boolean isPremium) {
        if (position == 0) {
            utils.hideLayoutWithAnimation(rlPremium);
            filterSeekBarLayout.setVisibility(View.GONE);
        } else {
            filterSeekBarLayout.setVisibility(View.VISIBLE);
            if (isPremium) {
                utils.showLayoutWithAnimation(rlPremium);
            } else {
                utils.hideLayoutWithAnimation(rlPremium);
            }
        }
        if (operationListener != null) {
            operationListener.onFilterSelect(position, filterSeekbar.getProgress());
        }
    }

    public void visibleAdjust() {
        // Selects the tab itself so the tab strip matches when this is called outside the tab
        // listener.
        filter_adjust_tab_layout.selectTab(filter_adjust_tab_layout.getTabAt(1));
        // The label is set from the old progress before the bar is moved to the selected
        // adjustment's stored value.
        adjustSeekBarValueText.setText(adjustSeekbar.getProgress() + "");
        adjustSeekbar.setProgress(adjustAdapter.selectedPositionEffectValue());
        adjustSeekBarLayout.setVisibility(View.VISIBLE);
        rvAdjust.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        filterSeekBarLayout.setVisibility(View.GONE);
    }

    public void visibleFilter() {
        filter_adjust_tab_layout.selectTab(filter_adjust_tab_layout.getTabAt(0));
        filterSeekBarValueText.setText(filterSeekbar.getProgress() + "");
        filterLayout.setVisibility(View.VISIBLE);
        // Matches onSelectFilter, which keeps the intensity bar hidden while filter 0 is selected.
        if (filterSubCategoryAdapter.getCurrentSelectItem() == 0) {
            filterSeekBarLayout.setVisibility(View.GONE);
        } else {
            filterSeekBarLayout.setVisibility(View.VISIBLE);
        }
        rvAdjust.setVisibility(View.GONE);
        adjustSeekBarLayout.setVisibility(View.GONE);
    }

    /**
     * Implemented by the hosting activity to receive every filter and adjust action; the tracking
     * arguments carry true on move start and false on move end.
     */
    public interface FilterAdjustOperationListener {
        void onAdjustFilterTabSelect(int tabPosition);

        void onAdjustSelect(int position);

        void onAdjustSeekBarMove(boolean tracking, int progress);

        void onAdjustSeekBarMoveEnd(boolean tracking, int progress);

        void onAdjustSeekBarMoveStart(boolean tracking, int progress);

        void onFilterSeekBarMove(boolean tracking, int progress);

        void onFilterSeekBarMoveEnd(int filterPosition, boolean tracking, int progress);

        void onFilterSeekBarMoveStart(boolean tracking, int progress);

        void onFilterSelect(int position, int progress);

        void onAdjustResetClicked();

        void onFilterResetClicked(int filterPosition, int progress);

        void onFilterAdjustClose();
    }
}
