/*
 * Checks three Utils jobs: reading and stripping the ads mark in a description, narrowing shop
 * resources to festival categories, and unpacking the bundled collages into app storage. The
 * unpacking reports through a callback, and the test pumps the main looper while it waits. It then
 * checks the folder named by the first bundled layout entry.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = new Utils();

    @Test
    public void anAdsMarkInTheDescriptionUnlocksByRewardAndIsCutFromTheName() {
        // The mark is read only from the field after the first comma, trimmed. So " ads" counts,
        // while the empty field in "Frame," or "a,,Ads" does not. Null gives false rather than an
        // exception.
        assertTrue(utils.containsAds("Frame, ads"));
        assertFalse(utils.containsAds("Frame,"));
        assertFalse(utils.containsAds("a,,Ads"));
        assertFalse(utils.containsAds(null));
        // The name is the text before the comma, trimmed; with no comma the whole text is kept,
        // and blank text trims to empty.
        assertEquals("Frame", utils.removeContainsAds(" Frame ,Ads"));
        assertEquals("Frame", utils.removeContainsAds("Frame"));
        assertEquals("", utils.removeContainsAds("  "));
    }

    @Test
    public void festivalRowsKeepOnlyFilledFestivalCategoriesOfSupportedResources() {
        // Collage holds a filled Festival category and a Love one. Font's only category is
        // lowercase "festival" with one entry. Sticker's Festival category is empty. Only Collage
        // with its Festival category should come through.
        String json = "[{\"id\":1,\"name\":\"Collage\",\"status\":\"1\",\"categoriesDataList\":["
                + "{\"name\":\"Festival\",\"subcategoriesDataList\":[{\"title\":\"Diwali\"}]},"
                + "{\"name\":\"Love\",\"subcategoriesDataList\":[{\"title\":\"Hearts\"}]}]},"
                + "{\"id\":2,\"name\":\"Font\",\"categoriesDataList\":[{\"name\":\"festival\",\"subcategoriesDataList\":[{\"title\":\"x\"}]}]},"
                + "{\"id\":3,\"name\":\"Sticker\",\"categoriesDataList\":[{\"name\":\"Festival\",\"subcategoriesDataList\":[]}]}]";
        List<ResourceData> resources = Arrays.asList(new Gson().fromJson(json, ResourceData[].class));
        List<ResourceData> festival = utils.filterResourcesForFestival(resources);
        assertEquals(1, festival.size());
        assertEquals("Collage", festival.get(0).getName());
        List<CategoryData> categories = festival.get(0).getCategoriesDataList();
        assertEquals(1, categories.size());
        assertEquals("Diwali", categories.get(0).getSubcategoriesDataList().get(0).getTitle());
        // The result keeps one category while the input still holds two, so filtering builds new
        // category lists rather than trimming the caller's.
        assertEquals("the caller's list is left whole", 2, resources.get(0).getCategoriesDataList().size());
    }

    @Test
    public void bundledCollagesAreInstalledUnpackedUnderTheirCategory() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        Utils.copyCollageToInternal(context, () -> done.set(true));
        // Up to 200 rounds of idling plus a 20 ms sleep, about four seconds, for the copy to call
        // back.
        for (int i = 0; i < 200 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.get());
        // The first entry of the bundled collage_layout.json names the folder that the copy must
        // have filled, with spaces removed.
        SubCategoryData first = new Gson().fromJson(FilterDataBinder.fetchJsonFromAssets(context, "Collage/collage_layout.json"),
                SubCategoryData[].class)[0];
        File folder = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(first.getCategoryName()) + "/" + Constants.removeSpace(first.getTitle()));
        assertTrue(folder.isDirectory());
        assertTrue(folder.list().length > 0);
        assertFalse("the zip is removed once unpacked", new File(context.getFilesDir(), "Collage_Data.zip").exists());
    }
}
