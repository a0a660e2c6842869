/*
 * Indexes purchases by every product id each carries, so a purchase covering several products is
 * found under each.
 */
package com.obbemex.expenseiq.utils.iap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.Purchase;

/**
 * The purchases the store reported, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Inventory(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            // A product id repeated across purchases keeps the last one in the list.
            for (String sku : p.getProducts()) {
                mPurchases.put(sku, p);
            }
        }
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
