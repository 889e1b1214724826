/*
 * Exercises the watermark DAO against the app's Room store database, with queries run straight on
 * the test's main thread. Two rows are inserted, one with null JSON, and that row's JSON is then
 * replaced by id. The count must stay 2, and the observed list must show the new JSON on the first
 * row while the second row keeps its own.
 */
package draravex.instamag.photo.collage.maker.grid.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkDaoTest {

    /**
     * StoreDatabase is a process-wide singleton; each test starts and ends without one.
     */
    @Before
    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    @Test
    public void onTheMainThreadRowsAreCountedAndAnEditReplacesTheJsonOfOneRowOnly() {
        WaterMarkDao dao = StoreDatabase.getInstance(RuntimeEnvironment.getApplication()).waterMarkDao();
        AtomicReference<List<WaterMark>> rows = new AtomicReference<>();
        dao.getAllLiveData().observeForever(rows::set);

        assertEquals(0, dao.getCount());
        dao.insertAll(Arrays.asList(new WaterMark(0, null), new WaterMark(1, "{\"text\":\"Me\"}")));
        dao.updateJsonById(0, "{\"text\":\"You\"}");
        assertEquals(2, dao.getCount());

        long end = System.currentTimeMillis() + 10_000;
        // Polls until the LiveData delivers a list whose first row already carries JSON, which
        // holds only after the update, with a 10 s real-time cap.
        while ((rows.get() == null || rows.get().isEmpty() || rows.get().get(0).getWatermarkData() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("{\"text\":\"You\"}", rows.get().get(0).getWatermarkData());
        assertEquals("{\"text\":\"Me\"}", rows.get().get(1).getWatermarkData());
    }
}
