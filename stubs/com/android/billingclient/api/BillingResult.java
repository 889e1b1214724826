// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here: the
// user has paid for nothing. Connection succeeds; queries answer OK with no products and no purchases;
// a purchase flow answers that the item is unavailable. Only a test may set a purchase.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
