/*
 * Static helper that sets the inPreferredColorSpace that a BitmapFactory decode asks for on the
 * given options.
 */
package bitmap;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsPreferredColorSpace {
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace inPreferredColorSpace) {
        options.inPreferredColorSpace = inPreferredColorSpace;
    }
}
