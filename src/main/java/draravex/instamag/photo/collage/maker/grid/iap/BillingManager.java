/*
 * Wraps Google Play Billing for one subscription product through a single shared instance.
 * Building the instance creates one BillingClient and starts connecting at once; after a
 * successful setup it asks for owned subscriptions, acknowledges one if needed, and saves the
 * subscribed flag and token through IAPPrfs. fetchProductDetails fills a map keyed by product id,
 * and launchPurchaseFlow reads that map, so a purchase can only start after a fetch has succeeded.
 * Fetched products and purchase outcomes go to one BillingListener, which is called without a null
 * check and so must be set before those callbacks arrive.
 */
package draravex.instamag.photo.collage.maker.grid.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {

    public static List<ProductDetails> availableProducts=new ArrayList<>();

    /**
     * Created on the first getInstance call and kept for the process; the context passed to that
     * first call is the one kept, and later contexts are ignored.
     */
    private static BillingManager instance;
    private final BillingClient billingClient;
    private BillingListener billingListener;
    /**
     * Filled by fetchProductDetails and read by launchPurchaseFlow; a repeated fetch overwrites
     * entries with the same product id.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    private final Context context;

    private BillingManager(Context context) {
        this.context = context;
        // Pending-purchase support for one-time products is passed to the builder, which the
        // billing library expects before the client is built.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::handlePurchaseUpdate)
                .enablePendingPurchases(params)
                .build();
        // Connecting here means the first getInstance call starts the connection, and setup
        // finishes asynchronously afterwards.
        connectBillingClient();
    }

    /**
     * Synchronized so that two threads making the first call at the same time end up with one
     * instance and one BillingClient.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /**
     * Receives the result of every flow started by launchPurchaseFlow. An OK code with a null list
     * does not match the first branch and falls through to the generic failure message. Purchases
     * are passed to the listener here without being acknowledged.
     */
    private void handlePurchaseUpdate(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                billingListener.onPurchaseSuccess(purchase); // Purchase completed
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED || responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            // Handle cancellation or unavailable billing from Google Play payment popup
            Log.w("BillingManager", "Purchase not completed: " + billingResult.getDebugMessage());
            billingListener.onPurchaseFailed("Purchase not completed. Please check your payment method or try again.");
        } else {
            Log.e("BillingManager", "Purchase failed: " + billingResult.getDebugMessage());
            billingListener.onPurchaseFailed("Purchase failed: " + billingResult.getDebugMessage());
        }
    }

    private void connectBillingClient() {
        // Only an OK setup result triggers the subscription check; any other setup code does
        // nothing beyond this callback, and a disconnect is only logged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("BillingManager", "Billing Client Connected");
                    checkSubscriptionStatus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("BillingManager", "Billing Service Disconnected");
            }
        });
    }

    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The outcome goes to logAcknowledgement, which logs only on OK, so failed
        // acknowledgements leave no trace here.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, BillingManager::logAcknowledgement);
    }

    private static void logAcknowledgement(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("BillingManager", "Purchase acknowledged successfully");
        }
    }

    /**
     * Asks only for subscriptions; one-time purchases are not part of this status. The result
     * arrives later in handlePurchaseQueryResult.
     */
    public void checkSubscriptionStatus() {
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(queryParams, this::handlePurchaseQueryResult);
    }

    private void handlePurchaseQueryResult(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // On a non-OK result nothing is written, so the values saved by the previous successful
        // check stay in place.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean isSubscribed = false;
            String purchaseToken = "";
            // Uses the first purchase in the PURCHASED state and skips pending ones. For example,
            // with [PENDING, PURCHASED] the second purchase supplies the token, while an empty
            // list leaves the flag false and the token empty.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    isSubscribed = true;
                    Log.d("BillingManager", "Purchase Token received");
                    purchaseToken = purchase.getPurchaseToken();
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    }
                    break;
                }
            }

            Log.d("BillingManager", "Purchase Size : " + purchases.size());
            if (isSubscribed) {
                IAPPrfs.saveSubscriptionStatus(context, true);
                IAPPrfs.savePurchaseToken(context, purchaseToken);
                Log.d("BillingManager", "User is subscribed.");
            } else {
                // When no active subscription is found, the stored token is cleared along with the
                // flag, so a token from an expired plan is not kept.
                IAPPrfs.saveSubscriptionStatus(context, false);
                IAPPrfs.savePurchaseToken(context, "");
                Log.d("BillingManager", "User's subscription has expired.");
            }
        }
    }

    public void fetchProductDetails() {
        // Requests a single subscription product whose id is written out here; launchPurchaseFlow
        // must be given the same id to find it.
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(List.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("fg_subscription")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                ))
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                // On success the map is updated before the listener receives the full list; on
                // failure the error is only logged and the listener is not called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    for (ProductDetails productDetails : productDetailsList) {
                        productDetailsMap.put(productDetails.getProductId(), productDetails);
                    }
                    billingListener.onProductsFetched(productDetailsList);
                } else {
                    Log.e("BillingManager", "Failed to fetch product details: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void launchPurchaseFlow(String productId, String basePlanId, Activity activity) {
        // Returns null until a fetch has succeeded for this id, and in that case the user sees a
        // toast and no flow starts.
        ProductDetails productDetails = productDetailsMap.get(productId);
        if (productDetails == null) {
            Toast.makeText(activity, "Product not found", Toast.LENGTH_SHORT).show();
            return;
        }

        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
        ProductDetails.SubscriptionOfferDetails selectedOffer = null;
        // Picks the first offer in list order whose base plan id matches. When a base plan has
        // several offers, such as a base offer plus a promotional one, the one listed first wins.
        for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetailsList) {
            if (offerDetails.getBasePlanId().equals(basePlanId)) {
                selectedOffer = offerDetails;
                break;
            }
        }

        if (selectedOffer == null) {
            Toast.makeText(activity, "Base plan not found", Toast.LENGTH_SHORT).show();
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(List.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(selectedOffer.getOfferToken())
                                .build()
                ))
                .build();

        // The outcome is not returned here; it arrives later through handlePurchaseUpdate.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void setBillingListener(BillingListener listener) {
        // Only one listener is held, so setting a new one replaces the previous one.
        this.billingListener = listener;
    }

    /**
     * Implemented by the screen that shows products and reacts to purchases.
     */
    public interface BillingListener {
        void onProductsFetched(List<ProductDetails> productList);
        void onPurchaseSuccess(Purchase purchase);
        void onPurchaseFailed(String message);
    }
}
