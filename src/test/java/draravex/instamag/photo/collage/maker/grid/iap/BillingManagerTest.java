/*
 * Steps BillingManager through store purchase states using the billing client's test hook, which
 * sets the purchase list the client reports. After each change checkSubscriptionStatus is called
 * and the main looper idled, then the subscribed flag in IAPPrfs is read for no purchase, a
 * pending one, a purchased one, and none again. A purchased entry must also be acknowledged and
 * have its token saved.
 */
package draravex.instamag.photo.collage.maker.grid.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * The purchase list is static, so it is reset after every test to keep a purchase set here
     * from reaching another test.
     */
    @After
    public void noPurchases() {
        BillingClient.setPurchasesForTest(null);
    }

    @Test
    public void subscriptionStatusFollowsTheStoresPurchases() {
        Context context = RuntimeEnvironment.getApplication();
        BillingManager manager = BillingManager.getInstance(context);
        // Idling lets any work the manager posted when it was created run before the first read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("unpaid until the store holds a purchase", IAPPrfs.isUserSubscribed(context));

        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase("pending-token", 2, false)));
        manager.checkSubscriptionStatus();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a pending purchase is no subscription", IAPPrfs.isUserSubscribed(context));

        Purchase purchase = new Purchase("token-1", Purchase.PurchaseState.PURCHASED, false);
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase));
        manager.checkSubscriptionStatus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IAPPrfs.isUserSubscribed(context));
        assertTrue("the purchase is acknowledged", purchase.isAcknowledged());
        // The token is read from the IAPPrfs preferences file under purchase_token, defaulting to
        // an empty string when absent.
        assertEquals("token-1", context.getSharedPreferences("IAPPrfs", Context.MODE_PRIVATE).getString("purchase_token", ""));

        // Setting null again leaves the store with no purchases, so the subscription must read as
        // lapsed.
        BillingClient.setPurchasesForTest(null);
        manager.checkSubscriptionStatus();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a lapsed subscription is unpaid again", IAPPrfs.isUserSubscribed(context));
    }
}
