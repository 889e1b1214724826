// Stand-in for the User Messaging Platform (user-messaging-platform), which is not served here: it
// answers as for a region without consent rules (consent not required, ads may be requested, no form).
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
