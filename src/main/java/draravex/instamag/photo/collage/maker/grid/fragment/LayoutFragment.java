/*
 * Shows the layout templates available for a given photo count and passes the user's pick on to
 * the hosting activity. The count, and optionally a template chosen earlier, arrive as fragment
 * arguments read in onCreate. onCreateView binds the views and calls fetchData, which observes
 * cached store data from StoreRepository, stores it in the static ShopActivity.shopDataList and
 * finds the category named FreeStyle. populateLayouts then builds the template list for the count,
 * with a bundled asset entry first, and gives it to a LayoutAdapter. The adapter reports
 * selections back through this fragment to the host listener.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.freestyle.adapter.LayoutAdapter;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutFragment extends Fragment implements LayoutAdapter.onLayoutSelectListener {
    /**
     * Bundle keys shared by the newInstance factories and onCreate; both sides must use the same
     * key for the arguments to round-trip.
     */
    private static String imageCountKey = "imageCount";
    private static String selectedModelKey = "selectedModel";
    int imageCount;
    RecyclerView layoutList;
    public LayoutAdapter layoutAdapter;
    List subCategories = new ArrayList();
    TextView notFoundView;
    public ImageView ivLayoutDone;
    public RelativeLayout rlPremium;
    /**
     * Template chosen earlier, read from the arguments. It is used only to pick which adapter row
     * starts selected.
     */
    SubCategoryData selectedSubCategory = null;

    StoreRepository storeRepository;
    /**
     * Stays null until store data containing a FreeStyle entry arrives. populateLayouts shows the
     * not-found view while it is null.
     */
    Integer freeStyleIndex;
    /**
     * Stays null unless the host activity implements onLayoutOperationListener. Without it,
     * selection and done events are dropped.
     */
    onLayoutOperationListener listener;

    /**
     * Reaches the data two ways. An observer on the cached store data is registered at once and
     * tied to the view lifecycle. A cache check is also started, and its callback re-enters the UI
     * thread and rechecks isAdded before touching any view.
     */
    private void fetchData() {
            LifecycleOwner viewOwner = getViewLifecycleOwner();
            storeRepository.getCachedStoreData().observe(viewOwner, shopDataList -> {
                // This path needs a non-empty list, while the later cache path accepts an empty
                // one; findIndexByName then returns null and populateLayouts shows the not-found
                // view.
                if (shopDataList != null && !shopDataList.isEmpty()) {
                    ShopActivity.shopDataList = shopDataList;
                    freeStyleIndex = findIndexByName("FreeStyle");
                    populateLayouts();
                } else {
                   notFoundView.setVisibility(View.VISIBLE);
                    layoutList.setVisibility(View.GONE);
                }
            });
        storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
            @Override
            public void onResult(boolean cacheAvailable) {
                // The callback may arrive after the fragment is detached, when requireActivity
                // would throw, so it returns early.
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> handleCacheResult(cacheAvailable));
            }
            private void handleCacheResult(boolean cacheAvailable) {
                if (!isAdded()) return;
                if (cacheAvailable) {
                    storeRepository.getCachedStoreData().observe(viewOwner, shopDataList -> {
                        if (shopDataList != null) {
                            ShopActivity.shopDataList = shopDataList;
                            freeStyleIndex = findIndexByName("FreeStyle");
                            populateLayouts();
                        } else {
                            notFoundView.setVisibility(View.VISIBLE);
                            layoutList.setVisibility(View.GONE);
                        }
                    });
                } else {
                  notFoundView.setVisibility(View.VISIBLE);
                    layoutList.setVisibility(View.GONE);
                    // With no cache, the empty state is shown first and a store fetch is
                    // requested.
                    storeRepository.fetchStoreData(true);
                }
            }
        });
    }
    private SubCategoryData createDefaultSubCategory(int imageCount) {
        SubCategoryData data = new SubCategoryData();
        data.setTitle("Default");
        data.setStickersImage("file:///android_asset/Layout/"+imageCount);
        data.setIcon("file:///android_asset/Layout/"+imageCount+"/thumb.webp");
        data.setIsSubcategory("no");
        data.setCategoryName(imageCount+" FreeStyle");
        data.setIsPremium("no");
        return data;
    }

    /**
     * Matches names case-insensitively and returns the first hit, or null when no entry matches.
     * ShopActivity.shopDataList must already be set.
     */
    private Integer findIndexByName(String targetName) {
        for (int i = 0; i < ShopActivity.shopDataList.size(); i++) {
            ResourceData categoryData = ShopActivity.shopDataList.get(i);
            if (targetName.equalsIgnoreCase(categoryData.getName())) {
                return i;
            }
        }
        return null;
    }
    /**
     * Ends in one of three states: not-found with an empty adapter, a filled list, or not-found
     * when no FreeStyle entry exists.
     */
    private void populateLayouts() {
        if(freeStyleIndex != null){
            subCategories = getFreeStyleSubCategorysList(imageCount);
            if (subCategories == null || subCategories.isEmpty()) {
                notFoundView.setVisibility(View.VISIBLE);
                layoutList.setVisibility(View.GONE);
                layoutAdapter = new LayoutAdapter(getContext(),0,layoutList,notFoundView,new ArrayList(),this);
                layoutList.setAdapter(layoutAdapter);
            }else {
                notFoundView.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);
                if(selectedSubCategory == null)
                    layoutAdapter = new LayoutAdapter(getContext(),0,layoutList,notFoundView,subCategories,this);
                else{
                    // Falls back to row 0, the Default entry, when the earlier template is not in
                    // the list.
                    int position = getPositionByModel(subCategories,selectedSubCategory);
                    layoutAdapter = new LayoutAdapter(getContext(),position,layoutList,notFoundView,subCategories,this);
                }
                layoutList.setAdapter(layoutAdapter);
            }
        }else {
            notFoundView.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
        }


    }

    public interface onLayoutOperationListener{
        void onLayoutSelect(SubCategoryData bitmap,int tempRatio);

        void onLayoutDoneClicked();
    }

    public static LayoutFragment newInstance(int count){
        LayoutFragment layoutFragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt(imageCountKey,count);
        layoutFragment.setArguments(args);
        return layoutFragment;
    }
    public static LayoutFragment newInstance(int count, SubCategoryData model){
        LayoutFragment layoutFragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt(imageCountKey,count);
        args.putParcelable(selectedModelKey,model);
        layoutFragment.setArguments(args);
        return layoutFragment;
    }
    /**
     * Returns the first run of digits, so "12 FreeStyle" gives "12" and "Grid 3x4" gives "3".
     * Input with no digits gives "2". The input must be non-null, which the caller checks.
     */
    public String extractNumber(String input) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group();
        }else
            return "2";
    }
    /**
     * Picks the first FreeStyle category whose name holds the count and returns its subcategories
     * reversed, with the Default entry in front. Example: count 3, categories "2 FreeStyle" and "3
     * FreeStyle" holding [A, B, C] gives [Default, C, B, A]. A missing category still gives
     * [Default].
     */
    public List<SubCategoryData> getFreeStyleSubCategorysList(int imageCount) {
        List<SubCategoryData> result = new ArrayList<>();

        // Guards against data not yet loaded or an index that no longer fits the current list.
        if (ShopActivity.shopDataList == null || freeStyleIndex < 0 || freeStyleIndex >= ShopActivity.shopDataList.size()) {
            return result;
        }
        List<CategoryData> dataList = ShopActivity.shopDataList.get(freeStyleIndex).getCategoriesDataList();
        if (dataList == null) {
            return result;
        }
        for (CategoryData category : dataList) {
            String numberText = category.getName();
            if (numberText == null) continue;

            try {
                String numberString = extractNumber(numberText);
                if (numberString == null || numberString.trim().isEmpty()) {
                    continue;
                }
                int extractedNumber = Integer.parseInt(numberString.trim());

                if (extractedNumber == imageCount) {
                    List<SubCategoryData> subcategoryList = category.getSubcategoriesDataList();
                    if (subcategoryList != null) {
                        result.addAll(subcategoryList);
                    }
                    break; // Found the matching category, stop searching
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!result.isEmpty()) {
            // Reverses the store order before the Default entry is added, so the bundled entry
            // stays first.
            Collections.reverse(result);
        }
        SubCategoryData defaultSubCategory = createDefaultSubCategory(imageCount);
        if (defaultSubCategory != null) {
            result.add(0, defaultSubCategory);
        }
        return result;
    }

    /**
     * Compares by id, not by object identity, because the parcelled argument is a separate
     * instance from the store's. Returns 0 for no match or a target without an id.
     */
    public int getPositionByModel(List<SubCategoryData> list, SubCategoryData target) {
        if (list == null || target == null || target.getId() == null) return 0;

        Integer targetId = target.getId();

        for (int i = 0; i < list.size(); i++) {
            SubCategoryData item = list.get(i);
            if (item != null && targetId.equals(item.getId())) {
                return i;
            }
        }
        return 0;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast only when it implements the interface, so other hosts do not crash.
        if(context instanceof onLayoutOperationListener)
        listener = (onLayoutOperationListener)context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            imageCount = getArguments().getInt(imageCountKey);
            selectedSubCategory = getArguments().getParcelable(selectedModelKey);
        }
        // The repository is created per fragment from the host activity.
        storeRepository = new StoreRepository(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout,container,false);
        layoutList = v.findViewById(R.id.rvLayout);
        ivLayoutDone = v.findViewById(R.id.ivLayoutDone);
        notFoundView = v.findViewById(R.id.tvNotFound);
        rlPremium = v.findViewById(R.id.rlPremium);
        // Must run after the views are bound, because its callbacks write to notFoundView and
        // layoutList.
        fetchData();
        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billingIntent = new Intent(getActivity(), BillingActivity.class);
                startActivity(billingIntent);
            }
        });
        ivLayoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the premium overlay is visible, the done button opens billing instead of
                // confirming the layout.
                if(rlPremium.getVisibility() == View.VISIBLE){
                    Intent billingIntent = new Intent(getActivity(), BillingActivity.class);
                    startActivity(billingIntent);
                }else {
                    if(listener != null)
                        listener.onLayoutDoneClicked();
                }
            }
        });
        return v;
    }



    /**
     * Forwards the adapter's selection unchanged to the host.
     */
    @Override
    public void onLayoutSelect(SubCategoryData bitmap,int tempRatio) {
        if(listener != null)
            listener.onLayoutSelect(bitmap,tempRatio);
    }
}
