/*
 * Static helper that assigns a Bitmap.Config to a BitmapFactory.Options outConfig field; null
 * options throw.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapOptionsOutConfig {
    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config outConfig) {
        options.outConfig = outConfig;
    }
}
