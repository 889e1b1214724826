// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here: the
// user has paid for nothing. Connection succeeds; queries answer OK with no products and no purchases;
// a purchase flow answers that the item is unavailable. Only a test may set a purchase.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
