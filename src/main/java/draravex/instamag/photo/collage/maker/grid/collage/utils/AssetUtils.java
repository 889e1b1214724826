package draravex.instamag.photo.collage.maker.grid.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the editor art bundled in the APK assets (shape masks, splash and blur frames).
 */
public class AssetUtils {
    private static final String TAG = "AssetUtils";

    /**
     * Decodes the asset at path (relative to the assets folder), or returns null when it is
     * missing or not an image.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + path, e);
            return null;
        }
    }
}
