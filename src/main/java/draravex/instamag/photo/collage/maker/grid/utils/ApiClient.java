/*
 * Lazily builds and caches one Retrofit client per base URL, each decoding JSON responses with
 * Gson, so later calls reuse the same instance.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL_SKYLIGHT = "http://www.service-two.example/";
    public static final String BASE_URL_ROYELUNI = "http://www.service-one.example/";
    private static Retrofit retrofitSky = null;
    private static Retrofit retrofitRoyal = null;


    public static Retrofit getRoyelUniClient() {
        // Built only on the first call; every later call returns the cached service-one client.
        if (retrofitRoyal == null) {
            retrofitRoyal = new Retrofit.Builder()
                    .baseUrl(BASE_URL_ROYELUNI)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitRoyal;
    }
    public static Retrofit getSkylightClient() {
        // Same lazy pattern, kept in its own field so the two base URLs never share a client.
        if (retrofitSky == null) {
            retrofitSky = new Retrofit.Builder()
                    .baseUrl(BASE_URL_SKYLIGHT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSky;
    }
}
