// Stand-in for OneSignal v5 (com.onesignal:OneSignal), which is not served here: no push service;
// the notification permission is answered "not granted" through the callback.
package com.onesignal;

/** The callback an asynchronous OneSignal call ends in. */
public interface Continuation<R> {
    void resumeWith(ContinueResult<R> result);
}
