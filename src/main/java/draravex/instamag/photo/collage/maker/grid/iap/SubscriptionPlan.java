package draravex.instamag.photo.collage.maker.grid.iap;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/** One base plan of the subscription, as the paywall lists it. */
public class SubscriptionPlan {
    private final ProductDetails productDetails;
    private final ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails;

    public SubscriptionPlan(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails) {
        this.productDetails = productDetails;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public ProductDetails.SubscriptionOfferDetails getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /** The base plan's id as a name: "premium-weekly" is "Premium Weekly". */
    public String getPlanName() {
        StringBuilder name = new StringBuilder();
        for (String word : subscriptionOfferDetails.getBasePlanId().split("[-_ ]+")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }

    /** The price of the last (recurring) pricing phase, formatted by the store. */
    public String getPrice() {
        return lastPhase().getFormattedPrice();
    }

    /** The ISO 8601 billing period of the recurring phase, e.g. "P1W", "P1M", "P1Y". */
    public String getBillingPeriod() {
        return lastPhase().getBillingPeriod();
    }

    private ProductDetails.PricingPhase lastPhase() {
        List<ProductDetails.PricingPhase> phases = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
        return phases.get(phases.size() - 1);
    }
}
