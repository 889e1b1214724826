// Stand-in for the User Messaging Platform (user-messaging-platform), which is not served here: it
// answers as for a region without consent rules (consent not required, ads may be requested, no form).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
