/*
 * Keeps the shop's store catalogue as one JSON row in StoreDao and serves it to callers as
 * LiveData. All DAO work is queued on one single-thread executor, so reads, refreshes and the
 * StoreFetchCallback's writes run one at a time in the order they were submitted. A refresh
 * fetches the catalogue over Retrofit when it is forced or when the stored copy is more than a day
 * old. Readers parse the stored JSON with Gson into a Resource and post their result from the
 * executor. The CacheCallback set through isCacheAvailable is reused to report how a later fetch
 * ended.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import draravex.instamag.photo.collage.maker.grid.room.StoreDao;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;
import draravex.instamag.photo.collage.maker.grid.shop.model.Resource;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.net.ApiStoreClient;
import draravex.instamag.photo.collage.maker.grid.shop.net.ApiStoreInterface;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.SupportedResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class StoreRepository {

    StoreDatabase database;

    Context context;
    private CacheCallback cacheCallback;

    /**
     * With only one thread, queued tasks never overlap, so the clear-then-insert in
     * StoreFetchCallback cannot interleave with a read here.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private StoreDao storeDao;

    public StoreRepository(Context context) {
        this.context = context;
        database = StoreDatabase.getInstance(context);
        storeDao = database.storeDao();
    }

    CacheCallback getCacheCallback() {
        return cacheCallback;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    StoreDao getStoreDao() {
        return storeDao;
    }

    private void refreshStoreData(boolean forceRefresh) {
        long now = System.currentTimeMillis();
        StoreEntity cached = storeDao.getStoreData();
        // With no stored row, lastUpdated is 0, so now minus 0 always exceeds the one-day limit
        // and a fetch is made.
        long lastUpdated = (cached != null) ? cached.getLastUpdated() : 0;

        // Refresh when forced or when the cache is older than one day
        if (forceRefresh || now - lastUpdated > 86400000L) {
            Call<ResponseBody> call = ApiStoreClient.getInstance().getStoreClient(context).create(ApiStoreInterface.class).getStoreResource();
            // The call is asynchronous and returns at once. The timestamp passed here is the one
            // compared on the next refresh.
            call.enqueue(new StoreFetchCallback(this, now));
        }
    }


    private void postResourceByName(String name, MutableLiveData<ResourceData> result) {
        StoreEntity cached = storeDao.getStoreData();
        if (cached != null) {
            String rawJson = cached.getJsonData();

            try {
                JsonElement jsonElement = JsonParser.parseString(rawJson);
                if (jsonElement.isJsonObject()) {
                    Gson gson = new Gson();
                    Resource resource = gson.fromJson(jsonElement, Resource.class);

                    // A missing or empty response list posts null rather than attempting a lookup.
                    if (resource != null && resource.getResponse() != null && !resource.getResponse().isEmpty()) {
                        List<ResourceData> data = resource.getResponse();
                        result.postValue(getResourceDataIfContains(data, name));
                    } else {
                        result.postValue(null);
                    }
                } else {
                    result.postValue(null);
                }
            } catch (Exception e) {
                result.postValue(null);
            }
        } else {
            result.postValue(null);
        }
    }

    /**
     * Any entry named Sticker, in any letter case, is ordered before all others, and every other
     * pair compares as equal. Because Collections.sort is stable, [Frame, Sticker, Font] becomes
     * [Sticker, Frame, Font].
     */
    private static int compareStickerFirst(ResourceData r1, ResourceData r2) {
        if (r1.getName().equalsIgnoreCase("Sticker") && !r2.getName().equalsIgnoreCase("Sticker")) {
            return -1;
        } else if (!r1.getName().equalsIgnoreCase("Sticker") && r2.getName().equalsIgnoreCase("Sticker")) {
            return 1;
        } else {
            return 0;
        }
    }

    private void postSupportedResources(MutableLiveData<List<ResourceData>> result) {
        StoreEntity cached = storeDao.getStoreData();
        if (cached != null) {
            String rawJson = cached.getJsonData();

            try {
                JsonElement jsonElement = JsonParser.parseString(rawJson);
                if (jsonElement.isJsonObject()) {
                    Gson gson = new Gson();
                    Resource resource = gson.fromJson(jsonElement, Resource.class);
                    List<ResourceData> resourceData = new ArrayList<>();
                    if (resource != null) {
                        // Only names that SupportedResources accepts are kept. If none pass, an
                        // empty list is posted rather than null. Any exception while parsing or
                        // filtering is caught below and posts null.
                        for (ResourceData data : resource.getResponse()) {
                            if (SupportedResources.isSupported(data.getName())) {
                                resourceData.add(data);
                            }
                        }
                    }
                    Collections.sort(resourceData, (r1, r2) -> {
                        return compareStickerFirst(r1, r2);
                    });
                    result.postValue(resourceData);
                } else {
                    result.postValue(null);
                }
            } catch (Exception e) {
                result.postValue(null);
            }
        } else {
            result.postValue(null);
        }
    }

    private void checkCacheAvailable(CacheCallback callback) {
        StoreEntity cached = storeDao.getStoreData();
        boolean isAvailable = cached != null;

        // The result is computed on the executor but delivered on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(isAvailable));
    }


    public void fetchStoreData(boolean forceRefresh) {
        executor.execute(() -> refreshStoreData(forceRefresh));
    }


    public LiveData<ResourceData> getCachedByResourceName(String name) {
        MutableLiveData<ResourceData> result = new MutableLiveData<>();
        // The LiveData is returned empty and receives one value later, posted from the executor.
        executor.execute(() -> postResourceByName(name, result));
        return result;
    }

    public LiveData<List<ResourceData>> getCachedStoreData() {
        MutableLiveData<List<ResourceData>> result = new MutableLiveData<>();
        executor.execute(() -> postSupportedResources(result));
        return result;
    }


    /**
     * Each entry's name goes through Constants.removeSpace and is compared case-insensitively with
     * shoptType, and the first match is returned. A null or empty list, or no match, returns null.
     */
    public ResourceData getResourceDataIfContains(List<ResourceData> list, String shoptType) {

        if (list != null && !list.isEmpty()) {
            for (ResourceData data : list) {
                String name = Constants.removeSpace(data.getName());
                if (shoptType.equalsIgnoreCase(name)) {
                    return data;
                }
            }
        }

        return null;
    }


    public void isCacheAvailable(CacheCallback callback) {
        // The same callback hears how a later fetch ends (StoreFetchCallback reads it).
        cacheCallback = callback;
        // Only one callback is kept, so a second call replaces the first, including for later
        // fetch results.
        executor.execute(() -> checkCacheAvailable(callback));
    }

    public interface CacheCallback {
        void onResult(boolean isAvailable);
    }
}
