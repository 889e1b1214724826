/*
 * Seeds the store cache table with a JSON document, opens ShopActivity and checks the tabs and
 * category pages it builds. STORE and category() build a document with three resource types, and
 * each test inserts a StoreEntity through the DAO before the activity is built. Pages fill in
 * after setup, so waitFor pumps the main looper until a condition holds. categoryTitles reads tab
 * labels from each CategoryFragment whose "resType" argument matches. closeDatabase runs after
 * every test.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.shop.fragment.CategoryFragment;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * Three resources: Sticker with categories Love and Party, Font with Simple, and Pattern with
     * Dots. Every item is free and points at an asset ZIP.
     */
    private static final String STORE = "{\"status\":\"1\",\"response\":["
            + "{\"id\":1,\"name\":\"Sticker\",\"status\":\"1\",\"categoriesDataList\":["
            + category("Love", "Hearts") + "," + category("Party", "Balloons") + "]},"
            + "{\"id\":2,\"name\":\"Font\",\"status\":\"1\",\"categoriesDataList\":[" + category("Simple", "Serif") + "]},"
            + "{\"id\":3,\"name\":\"Pattern\",\"status\":\"1\",\"categoriesDataList\":[" + category("Dots", "Polka") + "]}]}";

    /**
     * Builds one category named name holding a single subcategory; the subcategory's title and
     * description are item, and its categoryName repeats name.
     */
    private static String category(String name, String item) {
        return "{\"name\":\"" + name + "\",\"subcategoriesDataList\":[{\"title\":\"" + item + "\",\"categoryName\":\"" + name
                + "\",\"description\":\"" + item + "\",\"isPremium\":\"no\",\"stickersImage\":\"file:///android_asset/none.zip\"}]}";
    }

    /**
     * Runs after every test, so the database opened through StoreDatabase.getInstance is closed
     * before the next test inserts its own document.
     */
    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    /**
     * Font is left out of the whole store, so the Pattern page is the second one while Pattern is
     * the third resource of the document.
     */
    @Test
    public void cachedStoreDocumentGivesOneTabPerShownTypeAndEachPageItsCategories() {
        // The document is stored with the current time as its timestamp before the activity is
        // created.
        StoreDatabase.getInstance(RuntimeEnvironment.getApplication()).storeDao()
                .insertStoreData(new StoreEntity(STORE, System.currentTimeMillis()));

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        TabLayout shopTabs = activity.findViewById(R.id.shopTabLayout);
        // Waits for exactly two top tabs, Sticker and Pattern with Font left out, and for both
        // pages to have built their category tabs. Asserting straight after setup could read empty
        // lists.
        waitFor(() -> shopTabs.getTabCount() == 2 && categoryTitles(activity, "Pattern").size() == 1
                && categoryTitles(activity, "Sticker").size() == 2);

        assertEquals(List.of("Love", "Party"), categoryTitles(activity, "Sticker"));
        assertEquals(List.of("Dots"), categoryTitles(activity, "Pattern"));
    }

    /**
     * A FreeStyle page builds its grid each time its view is made; the shared store list stays as
     * it was, so the items keep their order and one default entry.
     */
    @Test
    public void freeStyleGridBuiltAgainKeepsItsOrderAndOneDefault() {
        // One FreeStyle resource with a single category "3 FreeStyle" that lists item A before
        // item B.
        String store = "{\"status\":\"1\",\"response\":[{\"id\":5,\"name\":\"FreeStyle\",\"status\":\"1\",\"categoriesDataList\":["
                + "{\"name\":\"3 FreeStyle\",\"subcategoriesDataList\":[{\"title\":\"A\",\"isPremium\":\"no\"},{\"title\":\"B\",\"isPremium\":\"no\"}]}]}]}";
        StoreDatabase.getInstance(RuntimeEnvironment.getApplication()).storeDao()
                .insertStoreData(new StoreEntity(store, System.currentTimeMillis()));

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // A one-element array lets the lambda store the fragment it finds, since a captured local
        // variable must be effectively final.
        CategoryFragment[] page = {null};
        // Waits until some CategoryFragment has a view, because the grid list is built when that
        // view is made.
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CategoryFragment && fragment.getView() != null) {
                    page[0] = (CategoryFragment) fragment;
                }
            }
            return page[0] != null;
        });

        List<String> titles = new ArrayList<>();
        for (SubCategoryData item : page[0].getCollageFreeStyleList().get("3 FreeStyle")) {
            titles.add(item.getTitle());
        }
        // The expected order puts "Default" first, then B before A, the reverse of the order in
        // the document.
        assertEquals(List.of("Default", "B", "A"), titles);
    }

    /**
     * Collects tab labels from every CategoryFragment whose view exists and whose "resType"
     * argument equals resType. Fragments without a view are skipped because their tab layout does
     * not exist yet.
     */
    private static List<String> categoryTitles(ShopActivity activity, String resType) {
        List<String> titles = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment && fragment.getView() != null
                    && resType.equals(fragment.requireArguments().getString("resType"))) {
                TabLayout tabs = fragment.getView().findViewById(R.id.resCategoryTabLayout);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    titles.add(String.valueOf(tabs.getTabAt(i).getText()));
                }
            }
        }
        return titles;
    }

    /**
     * Pumps the main looper until condition is true or ten seconds pass. It returns quietly on
     * timeout and leaves the following assertions to report the failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
