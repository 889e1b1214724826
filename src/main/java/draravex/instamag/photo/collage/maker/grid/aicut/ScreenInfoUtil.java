/*
 * Reads the screen size in pixels from the display metrics, and converts dp values to whole pixels
 * for layout code.
 */
package draravex.instamag.photo.collage.maker.grid.aicut;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size and dp conversion for the cut-out screens.
 */
public class ScreenInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp in pixels, rounded.
     */
    public static int getDisplayMetrics(Context context, float dp) {
        // applyDimension multiplies by the display density before rounding. Example: 3 dp at
        // density 2.625 is 7.875, which rounds to 8 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
