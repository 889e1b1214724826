// Stand-in for Firebase core (firebase-common), which is not served here: one default app, nothing sent.
package com.google.firebase;

/** The options a Firebase app was made with; the stand-in app needs none. */
public final class FirebaseOptions {
}
