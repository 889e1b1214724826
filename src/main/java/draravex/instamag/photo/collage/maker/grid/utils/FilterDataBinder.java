/*
 * Loads the filter and glitch lists from bundled JSON assets on one shared background thread and
 * hands the results back on the main thread. Both loaders follow the same path. They read the
 * asset as text through fetchJsonFromAssets, parse it with Gson, then post either onDataProcessed
 * or onError to the main looper. Because the executor has a single thread, loads queue and run
 * strictly one after another in the order they were submitted.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the bundled JSON lists: the filter panel's categories and filters (Filter/filter.json),
 * the glitch panel's items (Glitch/glitch.json), and any other asset text. The list loaders parse
 * off the main thread and answer on it.
 */
public class FilterDataBinder {

    private static final String FILTER_JSON = "Filter/filter.json";
    private static final String GLITCH_JSON = "Glitch/glitch.json";

    /**
     * This static executor lives for the whole process and is shared by both loaders, so a glitch
     * load waits behind a pending filter load.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posting through this handler puts every listener call on the main thread, where views may be
     * touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String fetchJsonFromAssets(Context context, String path) {
        try (InputStream input = context.getAssets().open(path)) {
            // The whole asset is collected in memory before decoding, so a multi-byte character
            // split across two reads stays intact.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // The text is decoded as UTF-8 whatever the platform default.
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadAndProcessFilters(Activity activity, OnFilterDataProcessedListener listener) {
        // Only the application context enters the background job, so the Activity is not held
        // while parsing.
        Context context = activity.getApplicationContext();
        executor.execute(() -> {
            try {
                String json = fetchJsonFromAssets(context, FILTER_JSON);
                // A null from the reader becomes an exception, so an unreadable asset reaches
                // onError just as a parse failure does.
                if (json == null) {
                    throw new IOException("Cannot read " + FILTER_JSON);
                }
                FilterConfigModel model = new Gson().fromJson(json, FilterConfigModel.class);
                mainHandler.post(() -> listener.onDataProcessed(model));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        });
    }

    public static void loadAndProcessGlitch(Context context, OnGlitchDataProcessedListener listener) {
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                String json = fetchJsonFromAssets(appContext, GLITCH_JSON);
                if (json == null) {
                    throw new IOException("Cannot read " + GLITCH_JSON);
                }
                // The anonymous TypeToken subclass keeps the List<GlitchItem> element type, which
                // erasure would otherwise drop, so Gson builds GlitchItem objects rather than
                // maps.
                List<GlitchItem> items = new Gson().fromJson(json, new TypeToken<List<GlitchItem>>() {
                }.getType());
                mainHandler.post(() -> listener.onDataProcessed(items));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        });
    }

    public interface OnFilterDataProcessedListener {
        void onDataProcessed(FilterConfigModel model);

        void onError(Exception e);
    }

    public interface OnGlitchDataProcessedListener {
        void onDataProcessed(List<GlitchItem> glitchItems);

        void onError(Exception e);
    }
}
