/*
 * Tests CollageLoadAdapter with the bundled layout list parsed from the assets file
 * Collage/collage_layout.json. The first test checks how the adapter flattens a
 * category-to-layouts map into headers and layouts. The other two tests create and bind an item
 * holder, click it, and pump the main looper while the work runs, then check the files directory.
 * JUnit makes a new instance for each test, so bundled is parsed fresh each time and the URL
 * changed in the last test does not carry over.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollageLoadAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<SubCategoryData> bundled = new Gson().fromJson(
            FilterDataBinder.fetchJsonFromAssets(context, "Collage/collage_layout.json"),
            new TypeToken<List<SubCategoryData>>() {
            }.getType());

    @Test
    public void layoutsFollowTheirCategoryHeaderAndALoneCategoryHasNone() {
        // LinkedHashMap keeps insertion order, so "2 Grid" and its layout come before "3 Grid".
        Map<String, List<SubCategoryData>> two = new LinkedHashMap<>();
        two.put("2 Grid", bundled.subList(0, 1));
        two.put("3 Grid", bundled.subList(1, 2));
        CollageLoadAdapter adapter = new CollageLoadAdapter(context, two, null);
        // With two categories, each header string sits right before its layouts: positions 0 and 2
        // are headers, and positions 1 and 3 are layouts.
        assertEquals(List.of("2 Grid", bundled.get(0), "3 Grid", bundled.get(1)), adapter.flattenedList);
        // Position 2 is the "3 Grid" header and has view type 0; position 3 is a layout and has
        // view type 1.
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));

        // With a single category no header is added, so position 0 is the layout itself. The later
        // tests rely on this when they bind position 0 as view type 1.
        Map<String, List<SubCategoryData>> one = Map.of("2 Grid", bundled.subList(0, 1));
        assertEquals(List.of(bundled.get(0)), new CollageLoadAdapter(context, one, null).flattenedList);
    }

    /**
     * The collage screen reads collage.json from Collage/<category>/<title>, spaces removed.
     */
    @Test
    public void tappingABundledLayoutUnpacksItWhereTheCollageScreenReadsItThenSelectsIt() {
        List<SubCategoryData> selected = new ArrayList<>();
        // selected::add is the selection callback, so the list gains the layout once the adapter
        // reports it.
        CollageLoadAdapter adapter = new CollageLoadAdapter(context, Map.of("2 Grid", bundled.subList(0, 1)), selected::add);
        // View type 1 yields an ItemViewHolder; the FrameLayout only serves as the parent for
        // inflation.
        CollageLoadAdapter.ItemViewHolder holder = (CollageLoadAdapter.ItemViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 0);

        holder.parent.performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (selected.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals(List.of(bundled.get(0)), selected);
        // Category "2 Grid" and the layout's title become 2Grid/SideBySide with spaces removed.
        // collage.json must exist there, and the temporary Collage_Data.zip must be gone.
        assertTrue(new File(context.getFilesDir(), "Collage/2Grid/SideBySide/collage.json").isFile());
        assertTrue("the ZIP is removed", !new File(context.getFilesDir(), "Collage_Data.zip").exists());
    }

    /**
     * An archive that breaks off partway leaves no folder, so the layout still counts as not
     * downloaded and a later tap fetches it again.
     */
    @Test
    public void aLayoutWhoseArchiveBreaksOffIsNotLeftAsDownloaded() throws IOException {
        // Copies at most the first 200 bytes of the bundled archive, exactly as many as one read
        // returns, so the file is a ZIP cut short.
        File cut = new File(context.getCacheDir(), "cut.zip");
        try (InputStream in = context.getAssets().open("Collage/side_by_side.zip");
             OutputStream out = new FileOutputStream(cut)) {
            byte[] half = new byte[200];
            out.write(half, 0, in.read(half));
        }
        SubCategoryData layout = bundled.get(0);
        // Points the layout at the cut file through a file: URI; this changes only this test
        // instance's copy of the list.
        layout.setStickersImage(cut.toURI().toString());
        CollageLoadAdapter adapter = new CollageLoadAdapter(context, Map.of("2 Grid", List.of(layout)), null);
        CollageLoadAdapter.ItemViewHolder holder = (CollageLoadAdapter.ItemViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 0);

        holder.parent.performClick();
        long end = System.currentTimeMillis() + 10_000;
        // No selection callback is given here, so the loop waits for Constants.is_Collage_Click to
        // turn true instead.
        while (!Constants.is_Collage_Click && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertTrue(Constants.is_Collage_Click);
        // The whole SideBySide folder must be absent, not just its collage.json.
        assertFalse(new File(context.getFilesDir(), "Collage/2Grid/SideBySide").exists());
    }
}
