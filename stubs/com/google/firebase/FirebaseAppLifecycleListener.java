// Stand-in for Firebase core (firebase-common), which is not served here: one default app, nothing sent.
package com.google.firebase;

public interface FirebaseAppLifecycleListener {
    void onDeleted(String firebaseAppName, FirebaseOptions options);
}
