/*
 * Writes a downloaded freestyle layout into app storage, and reads the bundled default layout,
 * through freestyleLayoutItemListGet, checking where each slot lands. An item's width and height
 * are fractions of a centred square whose side is the screen's shorter edge. Its x and y are
 * percentages of that side plus the square's offset. The callback has run by the time the call
 * returns, since the assertions read the result field straight after it.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.Item;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CustomModel result;

    /**
     * Only category and title are set, because together they name the layout folder.
     */
    private static SubCategoryData layout(String category, String title) {
        SubCategoryData data = new SubCategoryData();
        data.setCategoryName(category);
        data.setTitle(title);
        return data;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void aDownloadedFreeStyleLayoutPlacesItsItemsInTheCentredSquare() throws IOException {
        // Downloaded layouts live in FreeStyle/<category>/<title>, spaces removed.
        File folder = new File(context.getFilesDir(), "FreeStyle/Love/Two Hearts".replace(" ", ""));
        folder.mkdirs();
        // A 40 by 20 shape with a single path; its d attribute and width are checked below.
        write(new File(folder, "a.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"20\">"
                + "<path d=\"M0 0H40V20H0Z\"/></svg>");
        // The first entry gives its numbers as strings and the second as plain numbers, so both
        // forms must parse.
        write(new File(folder, "freestyle.json"), "{\"values\":["
                + "{\"image_shape\":\"a.svg\",\"x\":\"25\",\"y\":\"10\",\"width\":\"0.5\",\"height\":\"0.25\",\"angle\":\"-8\"},"
                + "{\"image_shape\":\"a.svg\",\"x\":50,\"y\":60,\"width\":0.3,\"height\":0.3,\"angle\":12}]}");

        // The count 2 matches the two entries under values.
        JsonParser.freestyleLayoutItemListGet(context, 2, layout("Love", "Two Hearts"), 1080, 1920, model -> result = model);

        // A 1080 x 1920 screen gives a 1080 square, 420 down from the top.
        assertEquals(2, result.getItemList().size());
        Item first = result.getItemList().get(0);
        // Width is 0.5 × 1080 = 540 and height 0.25 × 1080 = 270. x is 25% of 1080 = 270, and y is
        // 10% of 1080 = 108 below the 420 offset.
        assertEquals(540, first.getWidth(), 0.01);
        assertEquals(270, first.getHeight(), 0.01);
        assertEquals(270, first.getX(), 0.01);
        assertEquals(420 + 108, first.getY(), 0.01);
        assertEquals(-8, first.getAngle());
        Item second = result.getItemList().get(1);
        // Second item: 50% of 1080 = 540 across, and 60% of 1080 = 648 down.
        assertEquals(540, second.getX(), 0.01);
        assertEquals(420 + 648, second.getY(), 0.01);
        assertEquals("M0 0H40V20H0Z", result.getSvgPathList().get(0));
        assertEquals(40, result.getSvgShapeList().get(0).getIntrinsicWidth());

        // A layout whose shape file is missing yields null, not a partial list.
        new File(folder, "a.svg").delete();
        JsonParser.freestyleLayoutItemListGet(context, 2, layout("Love", "Two Hearts"), 1080, 1920, model -> result = model);
        // result still held the first model, so null here shows the callback ran again and was
        // handed null.
        assertNull(result);
    }

    @Test
    public void theDefaultLayoutTakesItsSlotsAndShapesFromTheBundledSet() {
        JsonParser.freestyleLayoutItemListGet(context, 3, layout("Layout", "Default"), 1000, 600, model -> result = model);

        // Three photos: three slots, each with the path of its asset Layout/3/s<i>.svg. The 600
        // square is centred 200 in from the left.
        assertEquals(3, result.getItemList().size());
        assertEquals(3, result.getSvgPathList().size());
        assertEquals(3, result.getSvgShapeList().size());
        Item last = result.getItemList().get(2);
        // Width is 0.52 × 600 = 312 and x is 200 + 248.16 = 448.16. y is 0.564 × 600 = 338.4 with
        // no vertical offset, since the square fills the whole 600 height.
        assertEquals(0.52f * 600, last.getWidth(), 0.01);
        assertEquals(200 + 0.4136f * 600, last.getX(), 0.01);
        assertEquals(0.564f * 600, last.getY(), 0.01);
    }
}
