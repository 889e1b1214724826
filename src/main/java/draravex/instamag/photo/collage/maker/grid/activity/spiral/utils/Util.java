package draravex.instamag.photo.collage.maker.grid.activity.spiral.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helper of the cut-out screen.
 */
public class Util {

    /** The drawable resource decoded and scaled to width x height. */
    public static Bitmap getScaledBitmap(Context context, int resId, int width, int height) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height, true);
    }
}
