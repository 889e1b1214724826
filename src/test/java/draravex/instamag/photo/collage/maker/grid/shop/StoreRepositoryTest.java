/*
 * Checks how StoreRepository caches the store document it is sent. Replies are fed straight into a
 * StoreFetchCallback with no network, and LiveData results are read by observing them while the
 * main looper runs. A four-resource document is stored and then a malformed one is sent. The first
 * document must survive, be read back with sticker first and Border Frame left out of the list,
 * and still be found by name.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabases;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class StoreRepositoryTest {
    /**
     * Four resources: Background and Collage with no categories, Border Frame with one zip
     * category Gold, and sticker with one Love category holding the premium Hearts pack.
     */
    private static final String STORE = "{\"status\":\"1\",\"response\":["
            + "{\"id\":1,\"name\":\"Background\",\"status\":\"1\",\"categoriesDataList\":[]},"
            + "{\"id\":2,\"name\":\"Border Frame\",\"status\":\"1\",\"categoriesDataList\":[{\"name\":\"Gold\",\"icon\":\"http://h/g.webp\","
            + "\"isPremium\":\"no\",\"categoryZip\":\"http://h/gold.zip\",\"subcategoriesDataList\":[]}]},"
            + "{\"id\":3,\"name\":\"sticker\",\"status\":\"1\",\"categoriesDataList\":[{\"name\":\"Love\",\"subcategoriesDataList\":"
            + "[{\"id\":9,\"title\":\"Hearts\",\"categoryName\":\"Love\",\"isPremium\":\"yes\",\"stickersImage\":\"http://h/hearts.zip\"}]}]},"
            + "{\"id\":4,\"name\":\"Collage\",\"status\":\"1\",\"categoriesDataList\":[]}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * StoreDatabase is a process-wide singleton; each test starts and ends without one.
     */
    @Before
    @After
    public void closeDatabase() throws Exception {
        StoreDatabases.close();
    }

    @Test
    public void storedDocumentIsReadBackFilteredWithStickersFirstAndABadReplyKeepsIt() {
        StoreRepository repository = new StoreRepository(context);
        // The result is null before anything is stored, because closeDatabase closed and forgot
        // the database.
        assertNull(await(repository.getCachedStoreData()));
        List<Boolean> heard = new ArrayList<>();
        // Registered before any reply; heard collects each answer and must end up holding both
        // true and false.
        repository.isCacheAvailable(heard::add);

        reply(repository, STORE);
        // This reply is a JSON array instead of an object, and the document stored by the first
        // reply must be unchanged afterwards.
        reply(repository, "[\"not an object\"]");

        List<String> names = new ArrayList<>();
        for (ResourceData data : await(repository.getCachedStoreData())) {
            names.add(data.getName());
        }
        // Of the four stored resources, Border Frame is missing from the list and sticker comes
        // first, ahead of the others in document order.
        assertEquals(List.of("sticker", "Background", "Collage"), names);

        // The lookup name BorderFrame, without a space, reaches the resource named Border Frame,
        // and sticker is likewise reached as Sticker.
        ResourceData frame = await(repository.getCachedByResourceName("BorderFrame"));
        assertEquals("http://h/gold.zip", frame.getCategoriesDataList().get(0).getCategoryZip());
        ResourceData sticker = await(repository.getCachedByResourceName("Sticker"));
        assertEquals("http://h/hearts.zip", sticker.getCategoriesDataList().get(0).getSubcategoriesDataList().get(0).getStickersImage());
        assertTrue("the panel that asked hears how each fetch ended", heard.containsAll(List.of(true, false)));
    }

    private static void reply(StoreRepository repository, String body) {
        // Calls onResponse directly with a successful JSON body and no Call object.
        new StoreFetchCallback(repository, 1L).onResponse(null, Response.success(ResponseBody.create(MediaType.get("application/json"), body)));
    }

    private static <T> T await(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        // set tells a delivered null apart from no value yet, so a null result can be returned
        // once it has arrived.
        boolean[] set = {false};
        liveData.observeForever(v -> {
            value.set(v);
            set[0] = true;
        });
        long end = System.currentTimeMillis() + 10_000;
        // Idles the main looper until the first value arrives or 10 s of real time pass, and on
        // timeout the result is null.
        while (!set[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return value.get();
    }
}
