/*
 * Handles the result of the store request. On a 200 response it moves to the repository's
 * executor, stores the raw JSON body with the request time, and tells the repository's
 * CacheCallback whether a stored row now exists. Network failures are logged to Crashlytics and
 * reported as false.
 */
package draravex.instamag.photo.collage.maker.grid.shop;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import draravex.instamag.photo.collage.maker.grid.room.StoreEntity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StoreFetchCallback implements Callback<ResponseBody> {
    final StoreRepository repository;
    /**
     * This is the time taken just before the request was enqueued. It is stored as the entity's
     * last-updated value, which refreshStoreData compares against to decide when the cache is a
     * day old.
     */
    final long requestTime;

    StoreFetchCallback(StoreRepository repository, long requestTime) {
        this.repository = repository;
        this.requestTime = requestTime;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200 && response.isSuccessful() && response.body() != null) {
            // Parsing and database writes run on the repository's single-thread executor, so they
            // are ordered with every other cache read and write queued there.
            repository.getExecutor().execute(() -> {
                parseResponse(response, requestTime);
            });
        }
    }

    private void parseResponse(Response<ResponseBody> response, long requestTime) {
        String jsonString = "";
        try {
            // Reading the body consumes it. On an IOException the string stays empty, and the
            // empty branch below reports false.
            jsonString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!jsonString.isEmpty()) {
            try {
                JsonElement jsonElement = JsonParser.parseString(jsonString);
                if (jsonElement.isJsonObject()) {
                    // Only a JSON object replaces the cache: the old row is cleared, then the new
                    // one is inserted. Arrays, primitives or unparseable text leave the stored
                    // data untouched and report false.
                    repository.getStoreDao().clearStoreData();
                    repository.getStoreDao().insertStoreData(new StoreEntity(jsonString, requestTime));
                    // With no registered callback nothing is posted. With one, the result is true
                    // only if the row reads back after the insert.
                    if (repository.getCacheCallback() != null) {
                        StoreEntity cached = repository.getStoreDao().getStoreData();
                        boolean isAvailable = cached != null;
                        postResult(isAvailable);
                    }
                } else {
                    postResult(false);
                }
            } catch (Exception e) {
                postResult(false);
            }

        } else {
            postResult(false);
        }
    }

    /**
     * Parsing runs on the executor thread; the result is posted to the main thread, as
     * checkCacheAvailable does.
     */
    private void postResult(boolean isAvailable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (repository.getCacheCallback() != null) {
                repository.getCacheCallback().onResult(isAvailable);
            }
        });
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
        if (repository.getCacheCallback() != null) {
            repository.getCacheCallback().onResult(false);
        }
    }
}
