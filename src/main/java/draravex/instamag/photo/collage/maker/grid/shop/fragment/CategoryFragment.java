/*
 * Shows one store resource type as a page. Collage and FreeStyle types get a four-column grid of
 * layouts grouped under category headers, and every other type gets a tab strip over a ViewPager2
 * with one SubCategoryFragment page per category. Both paths find their resource by name in the
 * static ShopActivity.shopDataList, and the pager path first waits for the repository's cached
 * store data to arrive. Picking a grid item records the selection and pendingType, checks the
 * storage permission, and opens the image chooser; if the permission is missing, it asks for it
 * and resumes in onRequestPermissionsResult. The chosen paths are then forwarded to the matching
 * editor activity, and when hosted by ShopActivity, swipes past the edges move the parent pager.
 */
package draravex.instamag.photo.collage.maker.grid.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.shop.RecyclerViewSwipeHandler;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.ViewPagerFlingHandler;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.CollageLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.FreeStyleLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.ShopCategoryPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CategoryFragment extends Fragment implements CollageLoadAdapter.onCollageSelectListener, FreeStyleLoadAdapter.onFreeStyleSelectListener {

    /**
     * Bundle keys read back in onCreate. The position key is written only when a position is
     * given, so its absence is how onCreate tells a null position apart.
     */
    private static final String ARG_PARAM1 = "resType";
    private static final String ARG_PARAM2 = "category";
    private static final String ARG_PARAM3 = "position";
    String resType;
    LinearLayout noInternetLayout;
    RelativeLayout noFoundLayout;
    RelativeLayout mainLayout;
    TextView retryButton;
    TabLayout tabLayout;
    LinearLayout pagerLayout;
    RecyclerView recyclerView;
    String category = "";
    /**
     * Passed to ImageSelector as the media filter for every picker launch from this page.
     */
    private int mimeType = PictureMimeType.ofImage();
    ActivityResultLauncher collageLauncher;
    ActivityResultLauncher freeStyleLauncher;
    public ViewPager2 resCategoryViewPager;
    CollageLoadAdapter collageAdapter;
    FreeStyleLoadAdapter freeStyleAdapter;
    StoreRepository repository;
    /**
     * Null when no position argument was given, and updateCategoryView then returns at once, so
     * the tab pager is never built.
     */
    Integer position;
    /**
     * Set by the adapter callbacks before the picker opens and read again in the launcher
     * callbacks, so the choice survives the round trip through the picker activity.
     */
    SubCategoryData selectedFreeStyle;
    SubCategoryData selectedCollage;

    Utils utils;
    /**
     * Tells onRequestPermissionsResult which picker to reopen; holds "Collage" or "freeStyle" and
     * is compared ignoring case.
     */
    String pendingType ="";

    public CategoryFragment() {
        utils= new Utils();
    }

    /**
     * Writes no category, so category is null after onCreate, no tab name matches it in
     * setupCategoryTabs, and the first tab is selected.
     */
    public static CategoryFragment newInstance(String resType, Integer position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, resType);
        if (position != null) args.putInt(ARG_PARAM3, position);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The category name picks the tab shown first; it is matched against category names ignoring
     * case.
     */
    public static CategoryFragment newInstance(String resType ,String category, Integer position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, resType);
        args.putString(ARG_PARAM2, category);
        // CategoryShopActivity passes null for a type the store lacks; the page then stays empty.
        if (position != null) args.putInt(ARG_PARAM3, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resType = getArguments().getString(ARG_PARAM1);
            category = getArguments().getString(ARG_PARAM2);
            // Bundle.getInt returns 0 for a missing key, so containsKey keeps "no position"
            // distinct from a real position 0.
            position = getArguments().containsKey(ARG_PARAM3) ? getArguments().getInt(ARG_PARAM3) : null;
        }
    }
    private SubCategoryData createDefaultSubCategory(int i) {
        SubCategoryData allItem = new SubCategoryData();
        allItem.setTitle("Default");
        allItem.setStickersImage("file:///android_asset/Layout/"+i);
        allItem.setIcon("file:///android_asset/Layout/"+i+"/thumb.webp");
        allItem.setIsSubcategory("no");
        allItem.setCategoryName(i+" FreeStyle");
        allItem.setIsPremium("no");
        return allItem;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_store_cate, container, false);
        getViews(v);
        // registerForActivityResult has to run before the fragment is started, so the launchers
        // are registered during view creation rather than when an item is tapped.
        registerActivityLaunchers();
        // The grid path reads shopDataList directly and synchronously; only the pager path
        // observes the repository.
        if (resType.equalsIgnoreCase("Collage") || resType.equalsIgnoreCase("FreeStyle")) {
            pagerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setupRecyclerView(resType);
            // Swipe handling is added only under ShopActivity: a left swipe moves the parent to
            // its previous page and a right swipe to its next.
            if (isAdded() && getActivity() instanceof ShopActivity) {
                new RecyclerViewSwipeHandler(getActivity(), recyclerView, new RecyclerViewSwipeHandler.OnSwipeListener() {
                    @Override
                    public void onSwipeLeft() {
                        ((ShopActivity) requireActivity()).moveParentPrevious();
                    }

                    @Override
                    public void onSwipeRight() {
                        ((ShopActivity) requireActivity()).moveParentNext();
                    }
                });
            }
        }else {
            pagerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Null or empty results are ignored, leaving the current empty-state views as they
            // are. A real list is copied into the static field so that findResource, here and
            // elsewhere, reads the newest data.
            repository.getCachedStoreData().observe(getViewLifecycleOwner(), shopDataList -> {
                if (shopDataList == null || shopDataList.isEmpty()) return;
                ShopActivity.shopDataList = shopDataList;
                noFoundLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                updateCategoryView();
            });
        }
        // Retry does not fetch anything; it rebuilds the tabs from whatever shopDataList already
        // holds.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCategoryView();
            }
        });
        return v;
    }
    void getViews(View v){
        noInternetLayout=v.findViewById(R.id.noInternetLayout);
        noFoundLayout=v.findViewById(R.id.noFoundLayout);
        tabLayout = v.findViewById(R.id.resCategoryTabLayout);
        retryButton=v.findViewById(R.id.btnRetry);
        resCategoryViewPager = v.findViewById(R.id.resCategoryViewPager);
        recyclerView = v.findViewById(R.id.rv_Collage_FreeStyle);
        pagerLayout = v.findViewById(R.id.llPager);
        mainLayout = v.findViewById(R.id.categoryMain);

        // A fresh repository is made each time the view is created, bound to the hosting activity.
        repository = new StoreRepository(getActivity());
    }
    private View createCustomTabView(String title) {
        // Inflated without a parent because Tab.setCustomView attaches it to the tab's own view.
        View customTabView = LayoutInflater.from(getContext()).inflate(R.layout.templete_custom_tab, null);
        TextView tabTextView = customTabView.findViewById(R.id.templateTabTextView);
        if (tabTextView == null) {
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }
        tabTextView.setText(title);
        return customTabView;
    }

    private void launchCollagePicker() {
        if (!isAdded()) return;
        int i;
        // Festival items keep their photo count in the description, which must be a plain integer
        // or parseInt throws. Other items take it from the first number in the category name, for
        // example "4 Collage" gives 4.
        if(selectedCollage.getCategoryName().equalsIgnoreCase("festival")){
            i = Integer.parseInt(selectedCollage.getDescription());
        }else {
            i = Integer.parseInt(extractNumber(selectedCollage.getCategoryName()));
        }
        ImageSelector.imageChooser(mimeType, 2, i, i, requireActivity(), collageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void launchFreeStylePicker() {
        // The count comes only from the category name; the default entry named "3 FreeStyle"
        // yields 3, matching its asset folder.
        int i = Integer.parseInt(extractNumber(selectedFreeStyle.getCategoryName()));
        ImageSelector.imageChooser(mimeType, 2, i, i, requireActivity(), freeStyleLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Sorts festival first, then by the first number in each name compared as integers, so "2
     * Grid", "10 Grid" stay in that order rather than string order; names without digits count as
     * 2.
     */
    private int compareCategories(CategoryData a, CategoryData b) {
        if (a.getName().equalsIgnoreCase("festival") && !b.getName().equalsIgnoreCase("festival")) {
            return -1;
        } else if (!a.getName().equalsIgnoreCase("festival") && b.getName().equalsIgnoreCase("festival")) {
            return 1;
        } else {
            return Integer.compare(
                    Integer.parseInt(extractNumber(a.getName())),
                    Integer.parseInt(extractNumber(b.getName()))
            );
        }
    }

    /**
     * Pulls a "Simple" category to the front for fonts. All other pairs compare equal, and
     * List.sort is stable, so their order is kept.
     */
    private static int compareSimpleFirst(CategoryData a, CategoryData b) {
        if (a.getName().equalsIgnoreCase("Simple")) return -1;
        if (b.getName().equalsIgnoreCase("Simple")) return 1;
        return 0;
    }

    /**
     * Called by TabLayoutMediator for each page; the title is the name passed to addFragment.
     */
    private static void setTabTitle(ShopCategoryPagerAdapter adapter, TabLayout.Tab tab, int position) {
        tab.setText(adapter.getPageTitle(position));
    }
    /**
     * This page's resource in the shared list, found by its name: ShopActivity numbers its pages
     * after leaving some types out, and the list may since have been replaced by the full one.
     */
    private ResourceData findResource() {
        if (ShopActivity.shopDataList == null) return null;
        for (ResourceData data : ShopActivity.shopDataList) {
            if (data != null && resType.equalsIgnoreCase(data.getName())) return data;
        }
        return null;
    }

    private void updateCategoryView() {
        if(position == null)return;
        ResourceData resource = findResource();
        if (resource == null) return;
        // An empty category list shows the not-found view instead of tabs.
        if(resource.getCategoriesDataList().isEmpty()) {
            noFoundLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
        }else {
            // Both the data observer and the retry button call this, so tabs are built only the
            // first time.
            if (tabLayout.getTabCount() == 0) {
                setupCategoryTabs(resource.getCategoriesDataList());
            }
        }
    }
    private void registerActivityLaunchers() {
        collageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode()==Activity.RESULT_OK) {
                        // The picker returns its selection as a serialized LocalMedia list under
                        // "data"; only each item's real path is forwarded.
                        List<LocalMedia> data = (List<LocalMedia>) result.getData().getSerializableExtra("data");
                        ArrayList<String> paths = new ArrayList<>();
                        for (LocalMedia media : data) {
                            paths.add(media.getRealPath());
                        }
                        // The collage editor is opened only with at least two photos; smaller
                        // results are dropped silently.
                        if (paths.size() >= 2) {
                            Intent intent = new Intent(getContext(), PhotoCollageActivity.class);
                            intent.putExtra("From", "Store");
                            intent.putExtra("type", "Collage");
                            // Carries the layout picked before the chooser opened, kept in
                            // selectedCollage.
                            intent.putExtra("selectedModel", selectedCollage);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                            startActivity(intent);
                        }
                    }
                });

        freeStyleLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode()==Activity.RESULT_OK) {
                        List<LocalMedia> data = (List<LocalMedia>) result.getData().getSerializableExtra("data");
                        ArrayList<String> paths = new ArrayList<>();
                        for (LocalMedia media : data) {
                            paths.add(media.getRealPath());
                        }
                        // FreeStyle accepts a single photo, so one path is enough to open the
                        // editor.
                        if (paths.size() >= 1) {
                            Intent intent = new Intent(getContext(), FreeStyleActivity.class);
                            intent.putExtra("From", "Store");
                            intent.putExtra("type", "FreeStyle");
                            intent.putExtra("selectedModel", selectedFreeStyle);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void setupCategoryTabs(List<CategoryData> dataList) {
        // Fonts are reordered before pages are added, so page and tab indices follow the sorted
        // order.
        if(resType.equalsIgnoreCase("Font"))  dataList.sort(CategoryFragment::compareSimpleFirst);
        int selectedPosition=0;
        ShopCategoryPagerAdapter pagerAdapter = new ShopCategoryPagerAdapter(requireActivity());
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // With duplicate names the last match wins; with no match the first tab stays
                // selected.
                if (dataList.get(i).getName().equalsIgnoreCase(category)) {
                    selectedPosition = i;
                }
                // Each page receives its index and that category's subcategory list.
                pagerAdapter.addFragment(SubCategoryFragment.newInstance(resType, i, dataList.get(i).getSubcategoriesDataList()), (dataList.get(i).getName()));
            }
        }
        resCategoryViewPager.setAdapter(pagerAdapter);
        // The mediator builds one tab per adapter page, so it is attached after the adapter is
        // set.
        new TabLayoutMediator(tabLayout, resCategoryViewPager, (tab, position) ->  setTabTitle(pagerAdapter, tab, position)).attach();
        resCategoryViewPager.setCurrentItem(selectedPosition);
        // Tabs are created in page order, so tab i matches dataList entry i. The custom view
        // replaces the default label, and the tooltip is cleared so a long press shows nothing.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createCustomTabView(dataList.get(i).getName()));
                TooltipCompat.setTooltipText(tab.view,null);
            }
        }
        noInternetLayout.setVisibility(View.GONE);
        noFoundLayout.setVisibility(View.GONE);
        // Added after the custom views exist, since every callback reads the TextView inside the
        // tab's custom view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView selectedTab = tab.getCustomView().findViewById(R.id.templateTabTextView);
                selectedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                selectedTab.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_seleted));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView selectedTab = tab.getCustomView().findViewById(R.id.templateTabTextView);
                selectedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
                selectedTab.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView selectedTab = tab.getCustomView().findViewById(R.id.templateTabTextView);
                selectedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                selectedTab.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_seleted));
            }
        });
        // Selecting after the listener is attached gives the initial tab its selected style; if it
        // is already selected, onTabReselected applies the same style.
        tabLayout.selectTab(tabLayout.getTabAt(selectedPosition),true);
        // Keeps every category page alive, so switching tabs does not rebuild their lists.
        resCategoryViewPager.setOffscreenPageLimit(dataList.size());
        if (!(getActivity() instanceof ShopActivity)) return;
        // A fling past the first or last page moves the parent pager; a fling on a middle page
        // does nothing.
        new ViewPagerFlingHandler(requireContext(), resCategoryViewPager, new ViewPagerFlingHandler.OnEdgeSwipeListener() {
            @Override
            public void onSwipeBeyondFirstPage() {
                ((ShopActivity) requireActivity()).moveParentPrevious();
            }

            @Override
            public void onSwipeBeyondLastPage() {
                ((ShopActivity) requireActivity()).moveParentNext();
            }

            @Override
            public void onSwipeBeyondMiddlePage() {

            }
        });
    }
    /**
     * Both grids use four columns. Header rows, view type 0, span all four and items take one, so
     * thumbnails sit four to a row under each category title.
     */
    private void setupRecyclerView(String type) {
        if (type.equalsIgnoreCase("Collage")) {
            Map<String, List<SubCategoryData>> categoryList = getCollageFreeStyleList();
            collageAdapter = new CollageLoadAdapter(getContext(), categoryList, this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 is a category header spanning the full row
                    if (collageAdapter.getItemViewType(position) == 0) {
                        return 4;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(collageAdapter);
        } else if (type.equalsIgnoreCase("FreeStyle")) {
            Map<String, List<SubCategoryData>> categoryList = getCollageFreeStyleList();
            freeStyleAdapter = new FreeStyleLoadAdapter(getContext(), categoryList, this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (freeStyleAdapter.getItemViewType(position) == 0) {
                        return 4;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(freeStyleAdapter);
        }
    }

    /**
     * Returns the first run of digits as a String, or "2" when the name has none; for example, "12
     * Collage" gives "12" and "Simple" gives "2". Callers parse the result themselves.
     */
    public String extractNumber(String name) {
        String number = "2";
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(name);

        if (matcher.find()) {
            number = matcher.group();
        }
        return number;
    }

    /**
     * Builds the category-to-items map for the Collage and FreeStyle grids. It sorts the category
     * list in place, so the shared ShopActivity.shopDataList is changed by this call, and reverses
     * a copy of each subcategory list. FreeStyle copies also get a default entry inserted at the front.
     */
    public Map<String, List<SubCategoryData>> getCollageFreeStyleList() {
        Map<String, List<SubCategoryData>> subDataList_map = new LinkedHashMap<>();

        ResourceData resData = findResource();
        if (resData == null) return subDataList_map;

        List<CategoryData> categories = resData.getCategoriesDataList();
        categories.sort((a, b) -> compareCategories(a, b));

        for (int i = 0; i < categories.size(); i++) {
            List<SubCategoryData> list = categories.get(i).getSubcategoriesDataList();
            // Null or empty categories are left out, so no header appears without items beneath
            // it.
            if (list != null && !list.isEmpty()) {
                list = new ArrayList<>(list);
                Collections.reverse(list);
                if (resType.equalsIgnoreCase("FreeStyle")) {
                    // Inserted after the reversal so the default entry stays first in the list.
                    list.add(0, createDefaultSubCategory(Integer.parseInt(extractNumber(categories.get(i).getName()))));
                }
                // A repeated category name replaces the earlier list but keeps its original place,
                // since LinkedHashMap keeps first insertion order.
                subDataList_map.put(categories.get(i).getName(), list);
            }
        }

        return subDataList_map;
    }

    @Override
    public void onSelectCollage(SubCategoryData model) {
        // The selection is stored before the permission check, so a later grant can resume with
        // it.
        selectedCollage = model;
        pendingType = "Collage";
        if (utils.checkPermissions(getActivity())) {
            launchCollagePicker();
        } else {
            // The answer comes back through onRequestPermissionsResult on this fragment.
            utils.requestPermissionForFragmentWrite(this);
        }
    }

    @Override
    public void onSelectFreeStyle(SubCategoryData model) {
        selectedFreeStyle = model;
        pendingType = "freeStyle";
        if (utils.checkPermissions(getActivity())) {
            launchFreeStylePicker();
        } else {
            utils.requestPermissionForFragmentWrite(this);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any of the four permission codes counts, and only the first grant result is checked.
        if (requestCode == utils.PERMISSION_CODE_WRITE || requestCode == utils.PERMISSION_CODE_READ || requestCode == utils.PERMISSION_CODE_READ_MEDIA || requestCode == utils.PERMISSION_CODE_READ_MEDIA_34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reopens the picker for the last item tapped, using the stored selection.
                if (pendingType.equalsIgnoreCase("Collage")) {
                    launchCollagePicker();
                } else if (pendingType.equalsIgnoreCase("freeStyle")) {
                    launchFreeStylePicker();
                }
            }
        }
    }
}
