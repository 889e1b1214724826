// Stand-in for OneSignal v5 (com.onesignal:OneSignal), which is not served here: no push service;
// the notification permission is answered "not granted" through the callback.
package com.onesignal;

import java.util.function.Consumer;

/** Makes a Continuation of a lambda, for Java callers. */
public final class Continue {
    private Continue() {
    }

    public static <R> Continuation<R> with(Consumer<ContinueResult<R>> onFinished) {
        return onFinished::accept;
    }
}
