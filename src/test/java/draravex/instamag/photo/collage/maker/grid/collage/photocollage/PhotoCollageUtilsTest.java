/*
 * Checks which entries getFinalList returns for three photos. The list should hold the built-in
 * layouts with three areas plus shop collages from the resource named collage, picked by category
 * name or by description.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageUtilsTest {
    private static SubCategoryData collage(String description) {
        // Only the description is set, and it goes into the JSON text unescaped, so it must
        // contain no quote.
        return new Gson().fromJson("{\"description\":\"" + description + "\"}", SubCategoryData.class);
    }

    private static CategoryData category(String name, SubCategoryData... collages) {
        CategoryData category = new CategoryData();
        category.setName(name);
        category.setSubcategoriesDataList(Arrays.asList(collages));
        return category;
    }

    @Test
    public void theListForThreePhotosHoldsTheThreeAreaLayoutsTheGrid3CollagesAndTheFestivalOnesFor3() {
        SubCategoryData grid3a = collage(""), grid3b = collage(""), grid13 = collage("");
        // Festival collages are picked by description: " 3 " with its spaces is kept for three
        // photos, and "4" is not.
        SubCategoryData festival3 = collage(" 3 "), festival4 = collage("4");
        ResourceData stickers = new ResourceData();
        stickers.setName("Sticker");
        ResourceData collages = new ResourceData();
        collages.setName("collage");
        // " Grid 3 " matches despite its spaces, while "Grid 13" does not, though it contains a 3.
        collages.setCategoriesDataList(Arrays.asList(category("Grid 13", grid13), category(" Grid 3 ", grid3a, grid3b),
                category("Festival", festival3, festival4)));

        List<Object> list = new PhotoCollageUtils().getFinalList(3, Arrays.asList(stickers, collages));

        int layouts = 0;
        for (Object item : list) {
            if (item instanceof PhotoCollageLayout) {
                assertEquals(3, ((PhotoCollageLayout) item).getAreaCount());
                layouts++;
            }
        }
        // Six straight and six slant layouts.
        assertEquals(12, layouts);
        // The 12 layouts, the two Grid 3 collages and the one festival collage make 15; the
        // sticker resource adds nothing.
        assertEquals(15, list.size());
        assertTrue(list.containsAll(Arrays.asList(grid3a, grid3b, festival3)));
        assertFalse(list.contains(grid13) || list.contains(festival4));
    }
}
