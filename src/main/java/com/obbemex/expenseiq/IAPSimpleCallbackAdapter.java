/*
 * Implements every IAPManager.Callback method with an empty body. A subclass can then override
 * only the billing events it cares about, and all other setup, inventory, purchase, consume and
 * broadcast events are ignored.
 */
package com.obbemex.expenseiq;

import com.android.billingclient.api.Purchase;
import com.obbemex.expenseiq.utils.iap.IAPManager;
import com.obbemex.expenseiq.utils.iap.Inventory;

public class IAPSimpleCallbackAdapter implements IAPManager.Callback {

    @Override
    public void onIASetupSuccess() {

    }

    @Override
    public void onIASetupFailed(String message) {

    }

    @Override
    public void onIAQueryInventorySuccess(Inventory inventory) {

    }

    @Override
    public void onIAQueryInventoryFailed(String message) {

    }

    /**
     * A successful purchase is ignored unless a subclass overrides this.
     */
    @Override
    public void onIAPurchasedSuccess(Purchase purchase) {

    }

    @Override
    public void onIAPurchasedFailed(String message) {

    }

    @Override
    public void onIAConsumedSuccess(Purchase purchase) {

    }

    @Override
    public void onIAConsumedFailed(String message) {

    }

    @Override
    public void onIAReceivedBroadcast() {

    }
}
