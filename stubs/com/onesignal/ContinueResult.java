// Stand-in for OneSignal v5 (com.onesignal:OneSignal), which is not served here: no push service;
// the notification permission is answered "not granted" through the callback.
package com.onesignal;

public final class ContinueResult<R> {
    private final boolean success;
    private final R data;
    private final Throwable throwable;

    ContinueResult(boolean success, R data, Throwable throwable) {
        this.success = success;
        this.data = data;
        this.throwable = throwable;
    }

    public boolean isSuccess() {
        return success;
    }

    public R getData() {
        return data;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
