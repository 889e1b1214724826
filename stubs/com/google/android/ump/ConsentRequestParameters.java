// Stand-in for the User Messaging Platform (user-messaging-platform), which is not served here: it
// answers as for a region without consent rules (consent not required, ads may be requested, no form).
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
