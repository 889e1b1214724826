/*
 * Opens the category store screen for the Pattern type on a database that already holds a
 * one-pattern document, with that pattern's folder already on disk. The test waits for the item
 * list to fill and checks that exactly one CategoryFragment page exists. It then taps the item's
 * free button and checks that the screen finishes with RESULT_OK, handing back the category under
 * Pattern and the title under tittle.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.shop.fragment.CategoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CategoryShopActivityTest {
    /**
     * One Pattern resource with a single category, Dots, holding one free item, Polka.
     */
    private static final String STORE = "{\"status\":\"1\",\"response\":[{\"id\":2,\"name\":\"Pattern\",\"status\":\"1\","
            + "\"categoriesDataList\":[{\"name\":\"Dots\",\"subcategoriesDataList\":[{\"title\":\"Polka\",\"categoryName\":\"Dots\","
            + "\"description\":\"Polka\",\"isPremium\":\"no\",\"stickersImage\":\"file:///android_asset/none.zip\"}]}]}]}";

    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    /**
     * An editor opens the pattern store for a result; a downloaded pattern's "Use" hands its
     * category and title back. Both of the screen's cache paths land on one category page.
     */
    @Test
    public void aDownloadedPatternChosenInTheEditorsStoreGoesBackWithCategoryAndTitle() {
        // The activity is only created, not set up, and supplies a context for the database and
        // the files dir.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Stores the document, stamped with the current time, before the screen opens, so the
        // screen starts with it already cached.
        StoreDatabase.getInstance(context).storeDao().insertStoreData(new StoreEntity(STORE, System.currentTimeMillis()));
        // Creating Pattern/Dots/Polka makes the item count as downloaded, which the hand-back on
        // tap below depends on.
        new File(context.getFilesDir(), "Pattern/Dots/Polka").mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryShopActivity.class).putExtra("type", "Pattern");

        CategoryShopActivity activity = Robolectric.buildActivity(CategoryShopActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        RecyclerView items = null;
        // Idles the main looper until the list has rows, for up to 10 s, looking the list up again
        // each round since it may not exist yet.
        while ((items == null || items.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            items = activity.findViewById(R.id.rvSubCategory);
        }
        int pages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment) pages++;
        }
        // Exactly one category page must exist, whichever of the screen's two cache paths ran.
        assertEquals(1, pages);

        // cvNonPremium is the free item's button, and with the folder present the tap hands the
        // result back.
        items.getChildAt(0).findViewById(R.id.cvNonPremium).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Dots", shadowOf(activity).getResultIntent().getStringExtra("Pattern"));
        assertEquals("Polka", shadowOf(activity).getResultIntent().getStringExtra("tittle"));
    }
}
