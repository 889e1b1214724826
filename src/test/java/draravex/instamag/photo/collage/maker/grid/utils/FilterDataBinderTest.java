/*
 * Starts the bundled filter load and the glitch load together, each reporting to its own listener,
 * then pumps the main looper until both results arrive. It then checks every filter item and
 * glitch item for the fields the adapters read. Either onError fails the test at once. A load that
 * never answers leaves its reference null, so the checks below fail with a NullPointerException
 * once the ten-second wait runs out.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FilterDataBinderTest {

    @Test
    public void bundledFilterAndGlitchListsArriveOnTheMainThreadWithEveryFieldTheAdaptersRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AtomicReference gives the anonymous listeners a final holder to write the delivered
        // result into.
        AtomicReference<FilterConfigModel> filters = new AtomicReference<>();
        AtomicReference<List<GlitchItem>> glitches = new AtomicReference<>();
        FilterDataBinder.loadAndProcessFilters(activity, new FilterDataBinder.OnFilterDataProcessedListener() {
            @Override
            public void onDataProcessed(FilterConfigModel model) {
                // The filter result must be delivered on the main thread, not on whatever thread
                // did the loading.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                filters.set(model);
            }

            @Override
            public void onError(Exception e) {
                // A load error is rethrown as a test failure instead of leaving the wait to time
                // out silently.
                throw new AssertionError(e);
            }
        });
        FilterDataBinder.loadAndProcessGlitch(activity, new FilterDataBinder.OnGlitchDataProcessedListener() {
            @Override
            public void onDataProcessed(List<GlitchItem> glitchItems) {
                glitches.set(glitchItems);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        // Robolectric's paused main looper only runs posted callbacks when idled, so each pass
        // runs what has been posted so far, then yields so the loading work can move on, for at
        // most ten seconds.
        while ((filters.get() == null || glitches.get() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        for (FilterItemModel item : filters.get().getFilterList()) {
            // Each filter's category must be one of the listed categories; the item name becomes
            // the failure message.
            assertTrue(item.getName(), filters.get().getCategoryList().contains(item.getCategoryName()));
            assertNotNull(item.getIsPremium());
            assertNotNull(item.getThumbPath());
        }
        // Utils.2 picks a glitch filter by position 1..20; position 0 is no glitch.
        assertEquals(21, glitches.get().size());
        for (GlitchItem item : glitches.get()) {
            assertNotNull(item.getIsPremium());
        }
    }
}
