package com.brilezo.lib.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app server, built once; the system property apps.url, when set, replaces BASE_URL. Answers
 * reach their callbacks on the main thread, as Retrofit does on a device, also where it can't tell (a JVM host).
 */
public class ApiClient {
    public static final String BASE_URL = "https://apps.example/api/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("apps.url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
