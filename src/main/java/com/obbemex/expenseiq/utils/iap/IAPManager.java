/*
 * Turns an already-queried billing Inventory into stored licence state. It looks up a fixed set of
 * SKU ids, treats a purchase as owned only when its state is 1, and writes a status code and a
 * premium flag into the activity's default SharedPreferences. checkPurchases is the writing path
 * and reports whether the premium flag was flipped. isActiveSubscription is the read-only path and
 * names the first owned SKU. Both check the one-off upgrade SKU before any subscription or
 * lifetime SKU, so an owned upgrade hides every other product.
 */
package com.obbemex.expenseiq.utils.iap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.LicenseMgr;

public class IAPManager {
    private static final String TAG = "IAPManager";

    private final Activity mActivity;
    private final String mBase64EncodedPublicKey;
    /**
     * Both preference writes go through this with commit, which writes synchronously, so a caller
     * can read the new values right after checkPurchases returns.
     */
    private final SharedPreferences mSp;
    /**
     * onDestroy unregisters this only when it is non-null, so an unset receiver is tolerated.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    private boolean mSetupCompleted = true;
    private Callback mCallback;

    /**
     * skuName is the id of the first owned product found, or null when none is owned. Being an
     * inner class, each instance keeps a reference to its manager.
     */
    public class SubscriptionResult {
        public SubscriptionResult(String sku) {
            skuName = sku;
        }

        public String skuName;
    }

    public IAPManager(final Activity activity, String base64EncodedPublicKey) {
        mActivity = activity;
        mBase64EncodedPublicKey = base64EncodedPublicKey;
        mSp = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void log(String msg) {
        Log.d(TAG, "Setup successful. Querying inventory.");
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    // Status codes: 1 = monthly, 2 = yearly, 5 = lifetime
    private boolean checkForActiveSubscriptionAndSetStatus(Inventory inventory) {
        // Every SKU is looked up before branching, and the if-chain below sets precedence: monthly
        // over yearly over lifetime. For example, owning both yearlysub and lifetimepurchase
        // stores status 2 and returns true.
        boolean activeMonthlySub = isSubscriptionActive("monthlysub", inventory);
        boolean activeMonthlySub50off = isSubscriptionActive("monthlysub50", inventory);
        boolean activeYearlySub = isSubscriptionActive("yearlysub", inventory);
        boolean activeYearlySub50off = isSubscriptionActive("yearlysub50", inventory);
        boolean activeLifetimePurchase = isSubscriptionActive("lifetimepurchase", inventory);
        boolean activeLifetimePurchase25 = isSubscriptionActive("lifetimepurchase25", inventory);
        boolean activeLifetimePurchase50off = isSubscriptionActive("lifetimepurchase50", inventory);
        boolean activeLifetimePurchasePromo = isSubscriptionActive("lifetimepurchasepromo", inventory);

        if (activeMonthlySub || activeMonthlySub50off) {
            setSubscriptionStatus(1);
            return true;
        } else if (activeYearlySub || activeYearlySub50off) {
            setSubscriptionStatus(2);
            return true;
        } else if (activeLifetimePurchase || activeLifetimePurchase25 || activeLifetimePurchase50off || activeLifetimePurchasePromo) {
            setSubscriptionStatus(5);
            return true;
        }

        // Nothing is written when no SKU is owned; checkSubscriptionAndSetPremium decides what to
        // store in that case.
        return false;
    }

    private SubscriptionResult isAnySubcriptionsActive(Inventory inventory) {

        boolean activeMonthlySub = isSubscriptionActive("monthlysub", inventory);
        boolean activeMonthlySub50off = isSubscriptionActive("monthlysub50", inventory);
        boolean activeYearlySub = isSubscriptionActive("yearlysub", inventory);
        boolean activeYearlySub50off = isSubscriptionActive("yearlysub50", inventory);
        boolean activeLifetimePurchase = isSubscriptionActive("lifetimepurchase", inventory);
        boolean activeLifetimePurchase25 = isSubscriptionActive("lifetimepurchase25", inventory);
        boolean activeLifetimePurchase50off = isSubscriptionActive("lifetimepurchase50", inventory);
        boolean activeLifetimePurchasePromo = isSubscriptionActive("lifetimepurchasepromo", inventory);

        // The checks run in a fixed order and the first match wins. For example, with monthlysub50
        // and lifetimepurchasepromo both owned, the result is monthlysub50.
        if (activeMonthlySub) {
            return new SubscriptionResult("monthlysub");
        }

        if (activeMonthlySub50off) {
            return new SubscriptionResult("monthlysub50");
        }

        if (activeYearlySub) {
            return new SubscriptionResult("yearlysub");
        }

        if (activeYearlySub50off) {
            return new SubscriptionResult("yearlysub50");
        }

        if (activeLifetimePurchase) {
            return new SubscriptionResult("lifetimepurchase");
        }

        if (activeLifetimePurchase25) {
            return new SubscriptionResult("lifetimepurchase25");
        }

        if (activeLifetimePurchase50off) {
            return new SubscriptionResult("lifetimepurchase50");
        }

        if (activeLifetimePurchasePromo) {
            return new SubscriptionResult("lifetimepurchasepromo");
        }

        // The result object itself is never null; callers must test skuName for null to detect
        // that nothing is owned.
        return new SubscriptionResult(null);
    }

    private boolean isSubscriptionActive(String sku, Inventory inventory) {
        Purchase p = inventory
                .getPurchase(sku);

        // A null purchase means the inventory holds no record for this SKU; any state other than 1
        // counts as not owned.
        if (p != null && p.getPurchaseState() == 1) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the premium flag actually changes. If the app is already in the
     * matching state, the flag is left alone and the result is false.
     */
    private boolean checkSubscriptionAndSetPremium(Inventory inventory) {
        if (checkForActiveSubscriptionAndSetStatus(inventory)) {
            if (!LicenseMgr.isAppFullVersion(mActivity)) {
                setPremium(true);
                return true;
            }
        } else {
            // Premium is revoked on this branch without writing a status code. Status 4 is stored
            // only when the app was already not full version.
            if (LicenseMgr.isAppFullVersion(mActivity)) {
                setPremium(false);
                return true;
            }

            setSubscriptionStatus(4);
        }
        return false;
    }

    private void setSubscriptionStatus(int type) {
        // The boolean result of commit is ignored, so a failed write goes unnoticed here.
        mSp.edit().putInt("subscription_status_type", type).commit();
    }


    private void setPremium(boolean flag) {
        mSp.edit().putBoolean("product_purchased",
                flag).commit();
    }

    public void onDestroy() {
        if (mBroadcastReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
    }

    //PUBLIC METHODS ---//////
    public boolean checkPurchases(Inventory inventory) {
        // A missing upgrade record and one whose state is not 1 both fall through to the
        // subscription check.
        Purchase upgradeFullVersion = inventory.getPurchase("upgradetofullversion");
        if (upgradeFullVersion != null) {
            if (upgradeFullVersion.getPurchaseState() == 1) {
                // Status 3 is written before the full-version test, so it is stored even when the
                // result is false.
                setSubscriptionStatus(3);

                if (!LicenseMgr.isAppFullVersion(mActivity)) {
                    setPremium(true);
                    return true;
                }

                // Already full version: nothing flips, so the result is false.
                return false;
            }

            return checkSubscriptionAndSetPremium(inventory);

        } else {
            return checkSubscriptionAndSetPremium(inventory);
        }

    }

    /**
     * Follows the same precedence as checkPurchases but writes no preferences.
     */
    public SubscriptionResult isActiveSubscription(Inventory inventory) {
        Purchase upgradeFullVersion = inventory
                .getPurchase("upgradetofullversion");

        if (upgradeFullVersion != null) {
            if (upgradeFullVersion.getPurchaseState() == 1) {

                return new SubscriptionResult("upgradetofullversion");
            }

            SubscriptionResult result = isAnySubcriptionsActive(inventory);
            return result;
        } else {
            SubscriptionResult result = isAnySubcriptionsActive(inventory);
            return result;
        }
    }

    /**
     * Listener for billing events: setup, consume, purchase and inventory query, each with a
     * success and a failure variant, plus a received broadcast.
     */
    public interface Callback {
        void onIASetupSuccess();

        void onIASetupFailed(String errMsg);

        void onIAConsumedSuccess(Purchase purchase);

        void onIAConsumedFailed(String errMsg);

        void onIAPurchasedSuccess(Purchase purchase);

        void onIAPurchasedFailed(String errMsg);

        void onIAQueryInventorySuccess(Inventory inventory);

        void onIAQueryInventoryFailed(String errMsg);

        void onIAReceivedBroadcast();

    }

    public boolean isInAppSetupCompleted() {
        return mSetupCompleted;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
