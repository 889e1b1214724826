/*
 * Builds one shared Retrofit instance for the store API. Callers get the singleton from
 * getInstance and then call getStoreClient. Its first call builds an OkHttp client with a disk
 * cache in the given context's cache directory and keeps the Retrofit object in a static field,
 * which every later call returns. Each request carries the AuthKey and Package-Name headers, and
 * network responses are rewritten so the cache keeps them for five minutes. createTrustAllClient
 * builds a second header-adding client that checks TLS against the platform trust store and has no
 * cache.
 */
package draravex.instamag.photo.collage.maker.grid.shop.net;

import android.content.Context;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiStoreClient {

    /**
     * Relative endpoint paths resolve against this base; the trailing slash keeps its path when
     * they are joined. The system property store.url, when set, replaces it (a local store server).
     */
    public static final String BASE_URL = "https://store.example/";
    /**
     * Sent unchanged as the AuthKey header by the interceptors of both clients.
     */
    private static final String AUTH_TOKEN = "YOUR_AUTH_KEY";
    /**
     * Upper bound on the disk cache, in bytes: 10 × 1024 × 1024 = 10,485,760. OkHttp evicts older
     * entries beyond it.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024; // 10 MB
    /**
     * Set on the first getStoreClient call. The context passed on that call fixes the cache
     * directory, and contexts passed later are ignored.
     */
    private static Retrofit retrofitSky = null;
    private static final String PACKAGE_NAME =
            "draravex.instamag.photo.collage.maker.grid";

    private OkHttpClient createSecureClient(Context context) {
        // HTTP response cache
        Cache cache = new Cache(context.getCacheDir(), CACHE_SIZE);

        return new OkHttpClient.Builder()
                .cache(cache)
                // Auth + custom headers
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    // This is an application interceptor, so the headers are added once per call,
                    // including calls answered from the cache.
                    Request request = original.newBuilder()
                            .addHeader("AuthKey", AUTH_TOKEN)
                            .addHeader("Package-Name", PACKAGE_NAME)
                            .build();
                    return chain.proceed(request);
                })
                // Let responses be cached for five minutes
                .addNetworkInterceptor(chain -> {

                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxAge(5, TimeUnit.MINUTES)
                            .build();

                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", cacheControl.toString())
                            .build();
                })
                .build();
    }

    private OkHttpClient createTrustAllClient() {
        try {
            // Platform default trust store; certificates and host names are verified
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            // The builder needs the X509TrustManager as well as the socket factory. If the first
            // trust manager is of another type, the ClassCastException is caught and wrapped below
            // like the other setup errors.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(
                            sslContext.getSocketFactory(),
                            (X509TrustManager) trustManagers[0])
                    .addInterceptor(chain -> {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("AuthKey", AUTH_TOKEN)
                                .addHeader("Package-Name", PACKAGE_NAME)
                                .build();
                        return chain.proceed(request);
                    })
                    .build();

        } catch (Exception e) {
            // Turns checked setup failures, such as an unknown algorithm or a key store error,
            // into an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * The JVM loads this class on the first getInstance call, so the instance is built lazily and
     * only once.
     */
    private static class Holder {
        private static final ApiStoreClient sInstance = new ApiStoreClient();

        static ApiStoreClient instance() {
            return sInstance;
        }
    }

    public static ApiStoreClient getInstance() {
        return Holder.instance();
    }

    public Retrofit getStoreClient(Context context) {
        if (retrofitSky == null) {

            OkHttpClient okHttpClient = createSecureClient(context);

            // Retrofit throws IllegalArgumentException when the base URL, whether the default or
            // the store.url value, does not end in '/'.
            retrofitSky = new Retrofit.Builder()
                    .baseUrl(System.getProperty("store.url", BASE_URL))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSky;
    }

}
