/*
 * Listens for Firebase app lifecycle events while holding the sessions activity lifecycle
 * callbacks object passed in at construction.
 */
package app.lifecycle;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;

public final class SessionsLifecycleListener implements FirebaseAppLifecycleListener {
    public final com.google.firebase.sessions.SessionsActivityLifecycleCallbacks sessionsCallbacks;

    public SessionsLifecycleListener(com.google.firebase.sessions.SessionsActivityLifecycleCallbacks sessionsCallbacks) {
        this.sessionsCallbacks = sessionsCallbacks;
    }

    /**
     * Ignores app deletion; the held callbacks are neither touched nor released here.
     */
    @Override
    public void onDeleted(String firebaseAppName, FirebaseOptions options) {
    }

}
