/*
 * Builds the list of collage layouts offered for a given photo count by mixing built-in slant and
 * straight theme layouts with store subcategories, then shuffling them. getPhotoCollageLayouts
 * creates a StoreRepository held in a field, observes its cached data on the activity's lifecycle,
 * and passes the result of getFinalList to an OnLayoutsFetched callback. Store entries come from
 * the resource named "Collage": the subcategories of the category whose name contains the count,
 * plus festival subcategories whose description equals the count.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import draravex.instamag.photo.collage.maker.grid.collage.layout.slant.SlantLayoutHelper;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.StraightLayoutHelper;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PhotoCollageUtils {
    /**
     * Recreated on every getPhotoCollageLayouts call; the cache callback reads this field when it
     * runs, so it uses whichever repository was assigned last.
     */
    private StoreRepository storeRepository;

    /**
     * Compares the count with the first digit run in the trimmed category name, e.g. count 4
     * matches "4 Photos" or "Grid 4", but not "04", since the texts "4" and "04" differ.
     */
    private boolean matchesCollageGridName(int value, CategoryData categoryData){
        return String.valueOf(value).equalsIgnoreCase(extractNumber(categoryData.getName().trim()));
    }

    /**
     * The name must be exactly "festival", ignoring case but without trimming, and the category
     * must have at least one subcategory; a null or empty list never qualifies.
     */
    private static boolean isFestivalCategory(CategoryData categoryData) {
        return categoryData.getName().equalsIgnoreCase("festival") &&
                categoryData.getSubcategoriesDataList() != null &&
                !categoryData.getSubcategoriesDataList().isEmpty();
    }

    /**
     * A null description never matches; otherwise the trimmed description must equal the count as
     * text, e.g. " 3 " matches 3.
     */
    private static boolean matchesSubCategoryDescription(int value, SubCategoryData category) {
        return category.getDescription() != null && category.getDescription().trim().equalsIgnoreCase(String.valueOf(value));
    }

    /**
     * Appends, in their original order, the subcategories of the given category whose description
     * equals the count.
     */
    private static void addMatchingSubcategories(int value, List<Object> finalList, CategoryData categoryData) {
        List<SubCategoryData> matchingSubcategories = categoryData.getSubcategoriesDataList().stream()
                .filter(category -> matchesSubCategoryDescription(value, category))
                .collect(Collectors.toList());

        if (!matchingSubcategories.isEmpty()) {
            finalList.addAll(matchingSubcategories);
        }
    }


    /**
     * Returns the first run of decimal digits, e.g. "Layout 12 v3" gives "12", or an empty string
     * when the text has no digits.
     */
    public String extractNumber(String text) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Returns the first category, in list order, whose name number equals the count, or null when
     * none does.
     */
    public CategoryData getCategoryByCollageGridName(List<CategoryData> categories, int categoryName) {
        return categories.stream()
                .filter(category -> matchesCollageGridName(categoryName, category))
                .findFirst()
                .orElse(null);
    }

    /**
     * The result mixes layout objects from the two helpers with SubCategoryData entries, hence
     * List<Object>.
     */
    public List<Object> getFinalList(int itemCount, List<ResourceData> storeResourceData) {
        List<Object> finalList = new ArrayList<>();

        // Add theme layouts
        finalList.addAll(SlantLayoutHelper.getAllThemeLayout(itemCount));
        finalList.addAll(StraightLayoutHelper.getAllThemeLayout(itemCount));

        // Retrieve store data
        List<CategoryData> storeCategories = getStoreCategories(storeResourceData);

        // Null when no resource is named "Collage"; then only the built-in layouts are returned.
        if (storeCategories != null) {
            addMatchingCategoryData(itemCount, finalList, storeCategories);
            addFestivalSubcategories(itemCount, finalList, storeCategories);
        }

        // Shuffled on every call, so positions are random and two calls with the same input may
        // return different orders; callers must not rely on an item's index.
        Collections.shuffle(finalList);
        return finalList;
    }

    /**
     * Takes the categories of the first resource named "Collage", ignoring case; an empty input
     * list returns null.
     */
    private List<CategoryData> getStoreCategories(List<ResourceData> storeResourceData) {
        for (ResourceData item : storeResourceData) {
            if (item.getName().equalsIgnoreCase("Collage")) {
                return item.getCategoriesDataList();
            }
        }
        return null;
    }

    private void addMatchingCategoryData(int itemCount, List<Object> finalList, List<CategoryData> storeCategories) {
        CategoryData categoryData = getCategoryByCollageGridName(storeCategories, itemCount);
        if (categoryData != null && categoryData.getSubcategoriesDataList() != null) {
            finalList.addAll(categoryData.getSubcategoriesDataList());
        }
    }

    /**
     * Only the first festival category, in list order, contributes subcategories.
     */
    private void addFestivalSubcategories(int itemCount, List<Object> finalList, List<CategoryData> storeCategories) {
        storeCategories.stream()
                .filter(PhotoCollageUtils::isFestivalCategory)
                .findFirst()
                .ifPresent(festivalCategory -> addMatchingSubcategories(itemCount, finalList, festivalCategory));
    }

    /**
     * activity must also be a LifecycleOwner because both observers cast it, and LiveData stops
     * delivering to them when that lifecycle is destroyed.
     */
    public void getPhotoCollageLayouts(Activity activity, int layoutsCount,
                                       PhotoCollageUtils.OnLayoutsFetched fetched) {
        storeRepository = new StoreRepository(activity);

        storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
            @Override
            public void onResult(boolean isCacheAvailable) {
                // Switches to the UI thread because LiveData.observe must be called on the main
                // thread.
                activity.runOnUiThread(() -> {
                    if (isCacheAvailable) {
                        storeRepository.getCachedStoreData().observe((LifecycleOwner) activity, new Observer<List<ResourceData>>() {
                            @Override
                            public void onChanged(List<ResourceData> storeResourceData) {
                                if (storeResourceData != null && fetched != null) {
                                    fetched.onFetched(getFinalList(layoutsCount, storeResourceData));
                                }else {
                                    // Null data still yields a list of built-in layouts.
                                    if(fetched != null) fetched.onFetched(getFinalList(layoutsCount, new ArrayList<>()));
                                }
                            }
                        });
                    } else {
                        // No observer is added on this branch; delivery then depends on the
                        // observer registered after this callback.
                        storeRepository.fetchStoreData(true);
                    }
                });
            }
        });

        // Registered regardless of the cache result, so together with the cache-branch observer,
        // fetched may be called more than once, each time with a newly shuffled list; null or
        // empty data yields built-in layouts only.
        storeRepository.getCachedStoreData().observe((LifecycleOwner) activity, new Observer<List<ResourceData>>() {
            @Override
            public void onChanged(List<ResourceData> storeResourceData) {
                if (storeResourceData != null && !storeResourceData.isEmpty() && fetched != null) {
                    fetched.onFetched(getFinalList(layoutsCount, storeResourceData));
                } else if (fetched != null) {
                    fetched.onFetched(getFinalList(layoutsCount, new ArrayList<>()));
                }
            }
        });
    }

    /**
     * Receives the shuffled layout list; it may be called several times for one request.
     */
    public interface OnLayoutsFetched{
        void onFetched(List<Object> layoutsList);
    }
}
