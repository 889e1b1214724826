package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;

public class SystemUtil {
    /** Density-independent pixels to pixels for this screen, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
