// Stand-in for Firebase Sessions (firebase-sessions), which is not served here: the type app/lifecycle holds.
package com.google.firebase.sessions;

/** The activity callbacks Firebase Sessions registers; the stand-in tracks no session. */
public final class SessionsActivityLifecycleCallbacks {
}
