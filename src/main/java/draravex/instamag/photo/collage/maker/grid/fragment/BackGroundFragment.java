/*
 * Builds a tabbed background picker: a ViewPager whose first page lists plain colours and whose
 * other pages each list the sub-categories of one store category, with custom views on the
 * TabLayout tabs. fetchData reads store data through StoreRepository, picks out the category list
 * and hands it to setupTabs, which builds the pages only once. Clicks come back from the pages
 * through OnBackGroundItemClicked; this fragment clears the selection on the other pages and
 * forwards the pick to the host activity, which must implement onBackgroundChangeListener.
 * Rewarded-ad unlocks go through the hosting AiCutEditActivity and finish on the page that is
 * current when the ad closes.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.BackGroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ViewPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.AiCutEditActivity;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the OnBackGroundItemClicked listener for its child pages, since BackGroundLoadFragment
 * falls back to its parent fragment when the activity does not implement that interface.
 */
public class BackGroundFragment extends Fragment implements BackGroundLoadFragment.OnBackGroundItemClicked {

    public TabLayout backGroundtabLayout;
    ImageView doneButton;
    public ViewPager backGroundViewPager;
    /**
     * Category list from the store data; fetchData replaces it and setupTabs inserts a leading
     * null into it, so after setup index i of this list matches page i.
     */
    List categories = new ArrayList();
    /**
     * Colour values for the first page; the same list, placeholders included, goes both to the
     * colour page and to the listener with every colour pick.
     */
    List colorList = new ArrayList();
    onBackgroundChangeListener listener;

    StoreRepository storeRepository;
    public ViewPagerAdapter viewPagerAdapter;
    /**
     * Both come from the arguments in onCreate; a category whose name matches selectedCategory,
     * ignoring case, becomes the opening tab and its page receives subCategoryTitle for
     * preselection.
     */
    String selectedCategory = "";
    String subCategoryTitle = "";
    Utils utils = new Utils();
    ShimmerFrameLayout shimmerLayout;

    public RelativeLayout rlPremium;


    /**
     * param1 is the category to open on and param2 the sub-category title; onCreate reads them
     * back under these exact keys, so a key changed here must change there too.
     */
    public static BackGroundFragment newInstance(String param1, String param2) {
        BackGroundFragment fragment = new BackGroundFragment();
        Bundle args = new Bundle();
        args.putString("selectedCategory", param1);
        args.putString("subCategoryTittle", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws at once when the layout lacks tabTextView, because the tab listener in setupTabs
     * looks up the same ID on every selection change.
     */
    private View createTabView(String tabName) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bg_custom_tab, null);
        TextView tabTextView = v.findViewById(R.id.tabTextView);
        if (tabTextView == null) {
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }
        tabTextView.setText(tabName);
        return v;
    }

    /**
     * Returns at once when the pager already has an adapter, so repeated observer callbacks never
     * rebuild the pages. Example: categories [A, B] become [null, A, B], giving pages Color, A, B
     * and an offscreen limit of 2; if B's name equals selectedCategory ignoring case, page 2 gets
     * subCategoryTitle and is shown first.
     */
    private void setupTabs(List category) {
        if (backGroundViewPager.getAdapter() != null) {
            return;
        }
        // The null at index 0 stands for the colour page and lines list indexes up with page
        // indexes; it goes into the caller's list itself, not a copy.
        category.add(0, null);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Keeping every other page alive lets changeSelection reach each page's adapter; with only
        // the colour page the value is 0, which ViewPager raises to its minimum of 1.
        backGroundViewPager.setOffscreenPageLimit(category.size() - 1);
        int selectedCategoryPosition = 0;
        for (int i = 0; i < category.size(); i++) {
            if (i == 0) {
                BackGroundLoadFragment backGroundLoadFragment1 = BackGroundLoadFragment.dataSetTypeColor("Color", "", colorList);
                viewPagerAdapter.addFragment(backGroundLoadFragment1, getString(R.string.strColor));
            } else {
                BackGroundLoadFragment backGroundLoadFragment1;
                if (((CategoryData) category.get(i)).getName().equalsIgnoreCase(selectedCategory)) {
                    backGroundLoadFragment1 = BackGroundLoadFragment.dataSetTypeBG("BG", subCategoryTitle, ((CategoryData) category.get(i)).getSubcategoriesDataList());
                    selectedCategoryPosition = i;
                } else {
                    backGroundLoadFragment1 = BackGroundLoadFragment.dataSetTypeBG("BG", "", ((CategoryData) category.get(i)).getSubcategoriesDataList());
                }
                viewPagerAdapter.addFragment(backGroundLoadFragment1, ((CategoryData) category.get(i)).getName());
            }
        }

        backGroundViewPager.setAdapter(viewPagerAdapter);
        // Tabs are created from the adapter's page titles here, so this must follow setAdapter and
        // come before the custom views are attached.
        backGroundtabLayout.setupWithViewPager(backGroundViewPager);
        backGroundViewPager.setCurrentItem(selectedCategoryPosition);
        // Each tab's custom view shows the title at the same index in the adapter's title list.
        for (int i = 0; i < backGroundtabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = backGroundtabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(viewPagerAdapter.fragmentTitleList.get(i)));
            }
        }

        // Tab text colour is applied to the custom view by hand: accent for a selected or
        // reselected tab, font colour for one that loses selection.
        backGroundtabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.fontColor));
            }
        });
    }

    public BackGroundFragment() {
    }


    /**
     * Calls changeSelection(-1) on the adapter of every page except the current one, so a pick on
     * one tab leaves no highlight on another. A page's adapter stays null until that page's view
     * has been created, so such pages are skipped.
     */
    public void changeSelection() {
        if (backGroundViewPager != null && viewPagerAdapter !=null){
            int currentItem = backGroundViewPager.getCurrentItem();
            for (int i = 0, count = viewPagerAdapter.getCount(); i < count; i++) {
                if (i!= currentItem){
                    BackGroundLoadFragment frag = (BackGroundLoadFragment) viewPagerAdapter.instantiateItem(backGroundViewPager, i);
                    if (frag!=null && frag.backGroundAdapter != null){
                        frag.backGroundAdapter.changeSelection(-1);
                    }
                }
            }
        }

    }


    /**
     * Online, shows the shimmer and starts two routes to the category list: an observer on the
     * cached store data, which asks the repository to fetch when the data is null or empty, and an
     * asynchronous cache check. Whichever route first has categories builds the tabs, and
     * setupTabs ignores later calls. Offline, the tabs are built at once from whatever categories
     * holds, at first an empty list that yields only the colour page.
     */
    public void fetchData() {
        if (Utils.checkInternet(requireContext())) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
            // The observer is tied to this fragment's view lifecycle, so it is removed when the
            // view is destroyed.
            storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), new Observer<List<ResourceData>>() {
                @Override
                public void onChanged(List<ResourceData> resourceData) {
                    if (resourceData == null || resourceData.isEmpty()) {
                        storeRepository.fetchStoreData(true);
                        return;
                    }
                    // Kept in ShopActivity's static shopDataList, so the data outlives this
                    // fragment.
                    ShopActivity.shopDataList = resourceData;
                    // Only the first resource named Background, ignoring case, supplies
                    // categories; with none, categories keeps its earlier value.
                    for (ResourceData data : ShopActivity.shopDataList) {
                        if (data.getName().equalsIgnoreCase("Background")){
                            categories = data.getCategoriesDataList();
                            break;
                        }
                    }

                    // While the list is empty the shimmer keeps running, until a later emission or
                    // the cache callback builds the tabs.
                    if (!categories.isEmpty() && categories.size() > 0) {
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        setupTabs(categories);
                    }
                }
            });

            // The result is moved to the UI thread before any view is touched, and both steps stop
            // once the fragment is no longer added.
            storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
                private boolean answered;

                @Override
                public void onResult(boolean isCacheAvailable) {
                    if (!isAdded()) return;
                    requireActivity().runOnUiThread(() -> handleCacheResult(isCacheAvailable));
                }

                private void handleCacheResult(boolean isCacheAvailable) {
                    if (!isAdded() || getView() == null) return;

                    if (isCacheAvailable) {
                        storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), new Observer<List<ResourceData>>() {
                            @Override
                            public void onChanged(List<ResourceData> resourceData) {
                                // A null list is just ignored here; unlike the first observer, no
                                // fetch is started.
                                if (resourceData == null) { return;}
                                ShopActivity.shopDataList = resourceData;
                                for (ResourceData data : ShopActivity.shopDataList) {
                                    if (data.getName().equalsIgnoreCase("Pattern")){
                                        categories = data.getCategoriesDataList();
                                        break;
                                    }
                                }

                                if (!categories.isEmpty() && categories.size() > 0) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    shimmerLayout.stopShimmer();
                                    setupTabs(categories);
                                }

                            }
                        });
                    } else {
                        // With no cache, the first answer comes before the fetch that the first
                        // observer starts, so the tabs wait for that fetch unless categories
                        // already holds data. A failed fetch still builds the colour tab.
                        if (!categories.isEmpty() || answered) {
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmer();
                            setupTabs(categories);
                        }
                        answered = true;
                    }
                }
            });


        } else {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            setupTabs(categories);
        }
    }

    /**
     * Throws when the context does not implement onBackgroundChangeListener, so after a normal
     * attach listener is always set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onBackgroundChangeListener) {
            listener = (onBackgroundChangeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                               + " must implement onBackgroundChangeListener");
        }
    }

    @Override
    public void onBackgroundSelect(SubCategoryData subCategoryData, int position) {
        // Other pages are cleared before the pick is passed on unchanged.
        changeSelection();
        if (listener != null) {
            listener.onBackGroundSelect(subCategoryData, position);
        }

    }

    @Override
    public void onColorSelect(int colorId) {
        changeSelection();
        if (listener != null) {
            // The listener gets the whole colour list, leading nulls included, with colorId passed
            // as the position argument.
            listener.onBackGroundColorSelect(colorList, colorId);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both strings stay empty, which makes onCreateView skip fetchData; the
        // repository is created here because fetchData needs it once the view exists.
        if (getArguments() != null) {
            selectedCategory = getArguments().getString("selectedCategory", "");
            subCategoryTitle = getArguments().getString("subCategoryTittle", "");
        }
        storeRepository = new StoreRepository(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_ground_change, container, false);

        backGroundtabLayout = view.findViewById(R.id.backGroundTabLayout);
        doneButton = view.findViewById(R.id.backgroundDoneBtn);
        backGroundViewPager = view.findViewById(R.id.backGroundViewPager);
        shimmerLayout = view.findViewById(R.id.aiCutSimmer);
       rlPremium = view.findViewById(R.id.rlPremium);


        backGroundtabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.fontColor),
                                             ContextCompat.getColor(requireContext(), R.color.colorAccent));

        // Two null entries go to the front, so real colours start at index 2; the colour page and
        // the listener both see these slots.
        colorList = utils.fetchTextStickerColor("");
        colorList.add(0, null);
        colorList.add(1, null);

        // Store data loads only when both a category and a sub-category title were passed in;
        // otherwise setupTabs is never called and no pages are built.
        if (!selectedCategory.isEmpty() && !subCategoryTitle.isEmpty()) {
            fetchData();
        }
        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BillingActivity.class);
                startActivity(intent);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the premium overlay is visible, Done opens billing instead of confirming
                // the background.
                if (rlPremium.getVisibility() == View.VISIBLE){
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivity(intent);
                }else{
                    if (listener != null) {
                        listener.onBackGroundChangeDoneBtnClicked();

                    }
                }
            }
        });
        return view;
    }

    /**
     * Acts only when online and hosted by AiCutEditActivity: shows that activity's rewarded ad if
     * one is loaded, otherwise shows a toast and starts loading one. The reward flag is a
     * one-element array so the anonymous callbacks can set and read it. On dismissal the ad is
     * dropped and reloaded, and an earned reward lets the page current at that moment finish the
     * unlock with the given file, position and holder.
     */
    @Override
    public void onRewardVideoShowTask(File file, int position, BackGroundAdapter.ViewHolder holder) {


        final boolean[] isReward = {false};
        if (Utils.checkInternet(requireActivity())) {
            if (getActivity() instanceof AiCutEditActivity) {
                if (((AiCutEditActivity)getActivity()).rewardedAd != null) {
                    // ad is full screen..
                    ((AiCutEditActivity)getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            isReward[0] = true;
                        }
                    });
                    ((AiCutEditActivity)getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ((AiCutEditActivity)requireActivity()).rewardedAd = null;
                            ((AiCutEditActivity)requireActivity()).loadRewardedAd();

                            if (isReward[0]) {
                                BackGroundLoadFragment backGroundLoadFragment = (BackGroundLoadFragment) viewPagerAdapter
                                        .getFragment(backGroundViewPager.getCurrentItem());
                                if (backGroundLoadFragment != null) {
                                    backGroundLoadFragment.backGroundAdapter.afterVideoTaskComplete(holder, file, position);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show also drops and reloads the ad but grants nothing.
                            super.onAdFailedToShowFullScreenContent(adError);
                            ((AiCutEditActivity)requireActivity()).rewardedAd = null;

                            ((AiCutEditActivity)requireActivity()).loadRewardedAd();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } else {
                    Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                    ((AiCutEditActivity)getActivity()).loadRewardedAd();

                }
            }


        } else {
            Toast.makeText(getContext(), getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Callbacks to the host activity: a sub-category pick with its adapter position, a colour pick
     * as list plus index, and a Done press made while the premium overlay is hidden.
     */
    public interface onBackgroundChangeListener {
        void onBackGroundSelect(SubCategoryData subCategoryData, int position);

        void onBackGroundColorSelect(List<Integer> colorList, int position);

        void onBackGroundChangeDoneBtnClicked();
    }
}
