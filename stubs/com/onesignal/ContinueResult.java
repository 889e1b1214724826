// Stand-in for OneSignal v5 (com.onesignal:OneSignal), which is not served here: no push service;
// the notification permission is answered "not granted" through the callback.
package com.onesignal;

public final class ContinueResult<R> {
    private final boolean success;
    private final R data;

    ContinueResult(boolean success, R data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public R getData() {
        return data;
    }
}
