// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here: the
// user has paid for nothing. Connection succeeds; queries answer OK with no products and no purchases;
// a purchase flow answers that the item is unavailable. Only a test may set a purchase.
package com.android.billingclient.api;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    /** For tests only: the store makes purchases, and the stand-in store makes none. */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }
}
