/*
 * Hosts the subscription screen: a captioned image carousel, a sorted list of plans, and buttons
 * to subscribe, restore, manage or open the terms and privacy pages. On create it registers itself
 * as the BillingManager listener and requests product details. onProductsFetched stores them in
 * the static BillingManager.availableProducts and then builds the plan adapter on the UI thread.
 * Subscribing passes the adapter's selected base plan id to launchPurchaseFlow; a successful
 * purchase is saved through IAPPrfs, acknowledged, and followed by a dialog that restarts the app.
 * Restore queries existing subscriptions and rewrites the same IAPPrfs status, which
 * updateSubscriptionViews reads to choose between the plan list and the subscribed card.
 */
package draravex.instamag.photo.collage.maker.grid.iap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.PrivacyAndTermsActivity;
import draravex.instamag.photo.collage.maker.grid.activity.SplashActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public class BillingActivity extends AppCompatActivity implements BillingManager.BillingListener, View.OnClickListener {
    BillingManager billingManager;
    List<CarouselItem> carouselItems = new ArrayList();
    ImageCarousel carousel;
    TextView cancelText;
    CircleIndicator2 indicator;
    String logTag = BillingActivity.class.getSimpleName();
    TextView manageButton;
    BasePlanAdapter planAdapter;
    RecyclerView planList;
    /**
     * Overwritten with the adapter's selection whenever the subscribe button succeeds in reaching
     * the adapter, so the initial value is never what that path sends.
     */
    String selectedPlanId = "premium-weekly";
    LinearLayout subscribedCard;
    TextView subscribeButton;
    TextView termsText;
    TextView privacyText;
    TextView titleText;
    TextView restoreButton;
    ImageView closeButton;

    /**
     * Searches depth-first in child order and returns the first RecyclerView met, or the view
     * itself if it is one. Returns null when the tree contains none.
     */
    private RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                RecyclerView rv = findRecyclerView(parent.getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    // Sort order for plans: weekly, monthly, yearly, then anything else.
    private int billingPeriodRank(String period) {
        // The checks run in order, so a period containing W ranks as weekly even if it also
        // contains M or Y. For example "P1W" gives 1, "P1M" gives 2 and "P1Y" gives 3.
        Log.d(logTag, "billingPeriod : " + period);
        if (period.contains("W")) {
            return 1;
        }
        if (period.contains("M")) {
            return 2;
        }
        if (period.contains("Y")) {
            return 3;
        }
        return 4;
    }

    private int comparePlans(SubscriptionPlan a, SubscriptionPlan b) {
        // Ranks lie in 1..4, so the subtraction cannot overflow; a negative result puts a before
        // b.
        return billingPeriodRank(a.getBillingPeriod()) - billingPeriodRank(b.getBillingPeriod());
    }

    private void populatePlans() {
        List<SubscriptionPlan> plans = new ArrayList<>();
        // Builds one row per offer of every fetched product, so a product with three offers yields
        // three entries. This needs availableProducts to be set first, as onProductsFetched does.
        for (ProductDetails product : BillingManager.availableProducts) {
            for (ProductDetails.SubscriptionOfferDetails offer : product.getSubscriptionOfferDetails()) {
                plans.add(new SubscriptionPlan(product, offer));
            }
        }
        // Collections.sort is stable, so plans with the same rank keep their fetch order.
        Collections.sort(plans, (a, b) -> comparePlans(a, b));
        BasePlanAdapter basePlanAdapter = new BasePlanAdapter(this, plans);
        this.planAdapter = basePlanAdapter;
        this.planList.setAdapter(basePlanAdapter);
    }

    /**
     * Reached on the UI thread from onPurchaseSuccess after the status is saved, so
     * updateSubscriptionViews switches to the subscribed layout before the restart dialog appears.
     */
    private void handlePurchaseComplete() {
        Toast.makeText(this, "Purchase Successfully", 0).show();
        updateSubscriptionViews();
        showRestartDialog();
    }

    private void onPurchasesRestored() {
        checkRestoreResult();
    }

    private void handleRestoreResult(Context context, BillingResult billingResult, List<Purchase> purchases) {
        String token = "";
        boolean activeSubscriptionFound = false;
        // Only a response code of 0 is handled. Any other code returns without saving anything or
        // telling the user.
        if (billingResult.getResponseCode() == 0) {
                for (Purchase purchase : purchases) {
                    // Each purchase in state 1 is acknowledged. When several qualify, the token of
                    // the last one in the list is the one stored.
                    if (purchase.getPurchaseState() == 1) {
                        BillingManager.getInstance(this).acknowledgePurchase(purchase);
                        token = purchase.getPurchaseToken();
                        Log.d(this.logTag, "Purchase token received");
                        activeSubscriptionFound = true;
                    }
                }
            // Both branches overwrite the stored status, so a restore that finds nothing clears a
            // previously saved subscribed flag.
            if (activeSubscriptionFound) {
                IAPPrfs.saveSubscriptionStatus(context, true);
                IAPPrfs.savePurchaseToken(context, token);
                Log.d(this.logTag, "Subscription restored.");
            } else {
                IAPPrfs.saveSubscriptionStatus(context, false);
                IAPPrfs.savePurchaseToken(context, token);
                Log.d(this.logTag, "No active subscription found.");
            }
            // Posted to the UI thread because checkRestoreResult shows toasts and may change view
            // visibility.
            runOnUiThread(() -> onPurchasesRestored());
        }
    }

    private void updateSubscriptionViews() {
        // Reads the status persisted by purchase or restore. The two layouts are mutually
        // exclusive, so only one of the plan list and the subscribed card is visible.
        if (IAPPrfs.isUserSubscribed(this)) {
            this.manageButton.setVisibility(View.VISIBLE);
            this.subscribedCard.setVisibility(View.VISIBLE);
            this.subscribeButton.setVisibility(View.GONE);
            this.planList.setVisibility(View.GONE);
            return;
        }
        this.manageButton.setVisibility(View.GONE);
        this.subscribeButton.setVisibility(View.VISIBLE);
        this.subscribedCard.setVisibility(View.GONE);
        this.planList.setVisibility(View.VISIBLE);
    }

    private void relaunchApp() {
        // Starts the splash screen, closes every activity in this task, then ends the process, so
        // the app comes back up from its entry screen with a new process.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.addFlags(335544320);
        startActivity(intent);
        finishAffinity();
        System.exit(0);
    }

    private void setupCarousel() {
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_01), "Ads Free Experience"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_02), "500+ Fancy Collage Layout"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_03), "Premium Sticker Pack"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_04), "Premium AI Cut Background"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_05), "300+ Photo Template"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_06), "Awesome Photo Filter Effect"));
        this.carouselItems.add(new CarouselItem(Integer.valueOf(R.drawable.premium_slider_07), "No Watermark"));
        this.carousel.registerLifecycle(getLifecycle());
        this.carousel.setOnScrollListener(new CarouselOnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int i, int i2, CarouselItem carouselItem) {
            }

            public void onScrolled(RecyclerView recyclerView, int i, int i2, int i3, CarouselItem carouselItem) {
                // The bounds check keeps the caption lookup from reading a position outside
                // carouselItems.
                if (i3 < BillingActivity.this.carouselItems.size()) {
                    BillingActivity.this.titleText.setText((CharSequence) BillingActivity.this.carouselItems.get(i3).getCaption());
                }
            }
        });
        this.carousel.setCarouselListener(new CarouselListener() {
            public ViewBinding onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                final View inflate = layoutInflater.inflate(R.layout.item_img_premium, viewGroup, false);
                return new ViewBinding() {
                    public View getRoot() {
                        return inflate;
                    }
                };
            }

            public void onBindViewHolder(ViewBinding binding, CarouselItem carouselItem, int i) {
                // The image is taken from carouselItems at position i rather than from the
                // carouselItem argument, so both lists must stay in the same order.
                Glide.with(((ImageView) binding.getRoot().findViewById(R.id.ivPremiumImage)).getContext()).load(BillingActivity.this.carouselItems.get(i).getImageDrawable()).into((ImageView) binding.getRoot().findViewById(R.id.ivPremiumImage));
            }

            public void onClick(int i, CarouselItem carouselItem) {
            }

            public void onLongClick(int i, CarouselItem carouselItem) {
            }
        });
        this.carousel.setData(this.carouselItems);
        this.carousel.setIndicator(this.indicator);
        RecyclerView recyclerView = findRecyclerView(this.carousel);
        if (recyclerView != null) {
            // PagerSnapHelper refuses to attach to a RecyclerView that already has a fling
            // listener, so the carousel's own listener is cleared first. The snap helper then
            // makes each fling settle on a single page.
            recyclerView.setOnFlingListener((RecyclerView.OnFlingListener) null);
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                    super.onScrolled(recyclerView, i, i2);
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
                    }
                }
            });
        }
    }

    private void bindViews() {
        this.carousel = findViewById(R.id.premiumViewPager);
        this.indicator = findViewById(R.id.custom_indicator);
        this.planList =  findViewById(R.id.llPlanLoad);
        this.titleText =  findViewById(R.id.tvPremiumTittle);
        this.subscribedCard =  findViewById(R.id.llSubscribedCard);
        this.closeButton =  findViewById(R.id.ivClose);
        this.termsText = findViewById(R.id.terms_of_use);
        this.privacyText = findViewById(R.id.privacy_policy);
        this.subscribeButton = findViewById(R.id.btnSubscribe);
        this.manageButton = findViewById(R.id.btnManage);
        this.cancelText = findViewById(R.id.tvCancelAnyTime);
        this.restoreButton = findViewById(R.id.btnRestore);
        this.privacyText.setOnClickListener(this);
        this.termsText.setOnClickListener(this);
        this.subscribeButton.setOnClickListener(this);
        this.restoreButton.setOnClickListener(this);
        this.manageButton.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);

    }

    private void showRestartDialog() {
        // The dialog is not cancelable, so the restart button, which calls relaunchApp, is its
        // only way out.
        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.item_restart_dialog);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.dimAmount = 0.75f;
            params.width = -1;
            window.setAttributes(params);
        }
        ((Button) dialog.findViewById(R.id.btnRestart)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BillingActivity.this.relaunchApp();
            }
        });
    }

    private void checkRestoreResult() {
        // Reads the flag just written by handleRestoreResult, so the toast reflects the outcome of
        // this restore.
        if (IAPPrfs.isUserSubscribed(this)) {
            updateSubscriptionViews();
            Toast.makeText(this, "Restore Successfully", 1).show();
            return;
        }
        Toast.makeText(this, "Restore UnSuccessfully", 1).show();
    }

    private void setStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(1280);
        setWindowFlag(this, 67108864, false);
        getWindow().setStatusBarColor(0);
    }

    /**
     * Sets or clears the given bits in the window flags while leaving the rest unchanged. For
     * example, flags 0b1010 with bits 0b0010 and on false become 0b1000.
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags = bits | winParams.flags;
        } else {
            winParams.flags = ~bits & winParams.flags;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        // These are separate if statements rather than else-if, and each view id matches at most
        // one branch.
        if (v.getId() == R.id.btnRestore) {
            restorePurchases(this);
        }
        if (v.getId() == R.id.btnSubscribe) {
            // Both a fetched product list and a built adapter are required; the adapter exists
            // only after populatePlans has run.
            if (BillingManager.availableProducts != null && !BillingManager.availableProducts.isEmpty()) {
                BasePlanAdapter basePlanAdapter = this.planAdapter;
                if (basePlanAdapter != null) {
                    // If the adapter holds no plans this id is null, and that null is what
                    // launchPurchaseFlow receives.
                    this.selectedPlanId = basePlanAdapter.getSelectedBasePlanId();
                    this.billingManager.launchPurchaseFlow("fg_subscription", this.selectedPlanId, this);
                } else {
                    Toast.makeText(this, "Products not loaded yet!", 0).show();
                }
            } else {
                Toast.makeText(this, "Products not loaded yet!", 0).show();
            }
        }
        if (v.getId() == R.id.btnManage) {
            // Manage and cancel-anytime open the same subscriptions page, restricted to the Play
            // Store package.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=fg_subscription&package=draravex.instamag.photo.collage.maker.grid"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }
        if (v.getId() == R.id.terms_of_use) {
            Intent intent2 = new Intent(this, PrivacyAndTermsActivity.class);
            // The terms and privacy links open the same activity and differ only in this boolean
            // extra, false here and true for privacy.
            intent2.putExtra(Constants.IS_PRIVACY_POLICY, false);
            startActivity(intent2);
        }
        if (v.getId() == R.id.privacy_policy) {
            Intent intent3 = new Intent(this, PrivacyAndTermsActivity.class);
            intent3.putExtra(Constants.IS_PRIVACY_POLICY, true);
            startActivity(intent3);
        }
        if (v.getId() == R.id.tvCancelAnyTime) {
            Intent intent4 = new Intent("android.intent.action.VIEW");
            intent4.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=fg_subscription&package=draravex.instamag.photo.collage.maker.grid"));
            intent4.setPackage("com.android.vending");
            startActivity(intent4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup runs before setContentView. bindViews must precede setupCarousel, which
        // uses carousel, indicator and titleText.
        setStatusBar();
        setContentView(R.layout.activity_premium);
        bindViews();
        setupCarousel();
        BillingManager instance = BillingManager.getInstance(this);
        this.billingManager = instance;
        // The listener is registered before fetchProductDetails so the result reaches
        // onProductsFetched on this activity.
        instance.setBillingListener(this);
        this.billingManager.fetchProductDetails();
        updateSubscriptionViews();
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onProductsFetched(List<ProductDetails> list) {
        List<ProductDetails> productList = list;
        // Stored in a static field that populatePlans and the subscribe button read later.
        BillingManager.availableProducts = productList;
        Log.d("BillingActivity", "Products fetched successfully!");
        for (ProductDetails productDetails : productList) {
            List<ProductDetails.SubscriptionOfferDetails> basePlan = productDetails.getSubscriptionOfferDetails();
            if (basePlan == null || basePlan.isEmpty()) {
                Log.e(this.logTag, "No base plans found for product: " + productDetails.getProductId());
            } else {
                Log.d(this.logTag, "Subscription : " + productDetails.getProductId());
                Log.d(this.logTag, "Subscription : " + productDetails.getProductType());
                for (ProductDetails.SubscriptionOfferDetails plan : basePlan) {
                    Log.d(this.logTag, "Plan : " + plan.getBasePlanId());
                    // Takes the first pricing phase of each base plan, so every base plan is
                    // expected to have at least one phase.
                    Log.d(this.logTag, "Price : " + plan.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    Log.d(this.logTag, "Offer Token: " + plan.getOfferToken());
                }
            }
        }
        // The adapter is built on the UI thread because populatePlans attaches it to planList.
        runOnUiThread(() -> populatePlans());
    }

    @Override
    public void onPurchaseFailed(String error) {
        // Matching is by substring of the error text, and the first name found picks the message.
        if (error.contains("BILLING_UNAVAILABLE")) {
            Toast.makeText(this, "Google Play is temporarily unavailable or your payment method needs attention.", 1).show();
        } else if (error.contains("USER_CANCELED")) {
            Toast.makeText(this, "Purchase canceled by user.", 0).show();
        } else {
            Toast.makeText(this, "Purchase failed: " + error, 1).show();
        }
        Log.w("Billing", "Purchase failed: " + error);
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        // Purchases in any state other than 1 are ignored, and nothing is shown to the user.
        if (purchase.getPurchaseState() != 1) {
            return;
        }
        // The status and token are saved before acknowledgement and before the UI update, so
        // updateSubscriptionViews already sees the subscribed flag.
        IAPPrfs.saveSubscriptionStatus(this, true);
        IAPPrfs.savePurchaseToken(this, purchase.getPurchaseToken());
        BillingManager.getInstance(this).acknowledgePurchase(purchase);
        runOnUiThread(() -> handlePurchaseComplete());
    }

    public void restorePurchases(Context context) {
        // Asks the billing client for the account's owned subscription purchases. The callback
        // forwards the result and the context passed here to handleRestoreResult.
        BillingManager.getInstance(this).getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchases) -> handleRestoreResult(context, billingResult, purchases));
    }
}
