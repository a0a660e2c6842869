package com.obbemex.expenseiq.utils.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.LicenseMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Nothing bought leaves the app free; a purchase recorded by the test makes LicenseMgr report full. */
@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {

    /** purchaseState in the store's JSON: 0 purchased, 4 pending. */
    private static Inventory bought(int state, String... skus) throws Exception {
        Purchase[] list = new Purchase[skus.length];
        for (int i = 0; i < skus.length; i++) {
            list[i] = new Purchase("{\"orderId\":\"o" + i + "\",\"packageName\":\"com.obbemex.expenseiq\",\"productId\":\"" + skus[i]
                    + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t" + i + "\"}", "");
        }
        return new Inventory(Arrays.asList(list));
    }

    @Test
    public void purchasesSetTheLicenceAndStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAPManager iap = new IAPManager(activity, null);

        // unpaid: the store reports nothing, the app stays free with no status
        assertFalse(iap.checkPurchases(new Inventory(Collections.<Purchase>emptyList())));
        assertFalse(LicenseMgr.isAppFullVersion(activity));
        assertEquals("4", LicenseMgr.getSubscriptionStatus(activity));
        // a pending purchase is not paid
        assertFalse(iap.checkPurchases(bought(4, "upgradetofullversion")));
        assertFalse(LicenseMgr.isAppFullVersion(activity));

        // the one-off upgrade
        assertTrue(iap.checkPurchases(bought(0, "upgradetofullversion")));
        assertTrue(LicenseMgr.isAppFullVersion(activity));
        assertEquals("3", LicenseMgr.getSubscriptionStatus(activity));
        assertEquals("upgradetofullversion", iap.isActiveSubscription(bought(0, "upgradetofullversion", "monthlysub")).skuName);

        // SKU to status: monthly 1, yearly 2, lifetime 5; the monthly one wins when several are held
        String[][] rules = {{"monthlysub50", "1"}, {"yearlysub", "2"}, {"lifetimepurchase25", "5"}, {"lifetimepurchasepromo", "5"}};
        for (String[] r : rules) {
            iap.checkPurchases(bought(0, r[0]));
            assertEquals(r[0], r[1], LicenseMgr.getSubscriptionStatus(activity));
            assertEquals(r[0], iap.isActiveSubscription(bought(0, r[0])).skuName);
        }
        iap.checkPurchases(bought(0, "lifetimepurchase", "yearlysub50", "monthlysub"));
        assertEquals("1", LicenseMgr.getSubscriptionStatus(activity));

        // the subscription lapses: the store reports nothing and the app is free again, as an ex-subscriber
        iap.checkPurchases(bought(0, "yearlysub"));
        assertTrue(iap.checkPurchases(new Inventory(Collections.<Purchase>emptyList())));
        assertFalse(LicenseMgr.isAppFullVersion(activity));
        assertTrue(LicenseMgr.isExSubscriber(activity));
        assertEquals(null, iap.isActiveSubscription(new Inventory(Collections.<Purchase>emptyList())).skuName);
    }
}
