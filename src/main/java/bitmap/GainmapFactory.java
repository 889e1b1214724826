/*
 * Static factory that wraps a gain map Bitmap in a new Gainmap.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Gainmap;

public abstract class GainmapFactory {
    public static Gainmap createGainmap(Bitmap gainmapContent) {
        return new Gainmap(gainmapContent);
    }
}
