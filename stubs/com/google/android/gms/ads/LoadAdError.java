// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is ever
// loaded; every load ends on the main thread in the failure callback with a "no fill" error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer of this stand-in to every load: no ad to serve. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Posts the "no fill" failure to the main thread, as the SDK delivers its callbacks there. */
    public static void failOnMainThread(java.util.function.Consumer<LoadAdError> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(noFill()));
    }
}
