// Stand-in for OneSignal v5 (com.onesignal:OneSignal), which is not served here: no push service;
// the notification permission is answered "not granted" through the callback.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OneSignal {
    private static final Notifications NOTIFICATIONS = new Notifications();
    private static final Location LOCATION = new Location();

    private OneSignal() {
    }

    public static void initWithContext(Context context, String appId) {
    }

    public static Notifications getNotifications() {
        return NOTIFICATIONS;
    }

    public static Location getLocation() {
        return LOCATION;
    }

    public static final class Notifications {
        private Notifications() {
        }

        /** No push service is here to grant it: the continuation hears "not granted" on the main thread. */
        public void requestPermission(boolean fallbackToSettings, Continuation<Boolean> continuation) {
            new Handler(Looper.getMainLooper()).post(() -> continuation.resumeWith(new ContinueResult<>(true, false)));
        }
    }

    public static final class Location {
        private boolean shared;

        private Location() {
        }

        public void setShared(boolean shared) {
            this.shared = shared;
        }
    }
}
