package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;

/**
 * The lists and content that the other-version screens (spiral, film strip, mirror, PIP) read: colours, filters,
 * layouts and modes, and the store content each finds under the app's files folder.
 */
public class DataBinder {

    public static boolean isNetworkAvailable(Context context) {
        return Utils.checkInternet(context);
    }

    // colours and filters (film strip, mirror, PIP)

    // spiral

    // film strip

    // mirror

    // stickers (mirror, PIP)

    // PIP

}
