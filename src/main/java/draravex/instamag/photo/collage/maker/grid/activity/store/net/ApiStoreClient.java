/*
 * A single Retrofit instance is built the first time getRetrofit runs and reused afterwards. Its
 * OkHttp client keeps a 10 MiB disk cache in the app's cache directory. A network interceptor
 * overwrites each server response's caching headers with a five-minute max-age, so repeated store
 * requests within that window can be answered from the cache. Because the Retrofit instance is
 * static, only the Context passed on the first call is used to place the cache.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiStoreClient {

    /**
     * Static and shared by every caller; once set, it is never rebuilt.
     */
    private static Retrofit retrofit = null;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes as the upper limit of the disk cache.
     */
    int cacheSize = 10 * 1024 * 1024;

    /**
     * Lazy holder: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class Holder {
        private static final ApiStoreClient instance = new ApiStoreClient();
    }

    public static ApiStoreClient getInstance() {
        return Holder.instance;
    }

    /**
     * The context matters only while retrofit is still null; on later calls it is ignored and the
     * cached instance is returned.
     */
    public Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://store.example/")
                    .client(createOkHttpClient(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    Interceptor createCacheInterceptor() {
        // Registered as a network interceptor, so it runs only for responses that actually come
        // from the server, before they are written to the cache.
        return chain -> {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(5, TimeUnit.MINUTES)
                    .build();

            Response response = chain.proceed(chain.request()).newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", cacheControl.toString())
                    .build();

            return response;
        };
    }

    OkHttpClient createOkHttpClient(Context context) {
        // The cache lives in the app's cache directory, so the system may clear it when storage
        // runs low.
        Cache cache = new Cache(context.getCacheDir(), cacheSize);
        return new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(createCacheInterceptor())
                .build();
    }
}
