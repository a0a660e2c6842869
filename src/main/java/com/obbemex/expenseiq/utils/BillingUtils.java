/*
 * Helpers over Play Billing data: choosing the highest-priced pricing phase across all of a
 * product's subscription offers, and checking whether any purchase lists a given product id.
 */
package com.obbemex.expenseiq.utils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingUtils {

    public static ProductDetails.PricingPhase getMostPricedOfferPhase(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        // No subscription offers at all gives null, the same result as finding no phase.
        if (offerDetails == null || offerDetails.isEmpty()) {
            return null;
        }
        // Starting at Long.MIN_VALUE lets the first phase seen replace it; the strict > keeps the
        // earlier phase on ties, so phases of 0, 4990000 and 4990000 micros return the second one.
        long mostPrice = Long.MIN_VALUE;
        ProductDetails.PricingPhase mostPricedPhase = null;
        for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
            List<ProductDetails.PricingPhase> phases = offer.getPricingPhases()
                    .getPricingPhaseList();
            for (ProductDetails.PricingPhase phase : phases) {
                if (phase.getPriceAmountMicros() > mostPrice) {
                    mostPrice = phase.getPriceAmountMicros();
                    mostPricedPhase = phase;
                }
            }
        }
        return mostPricedPhase;
    }

    /**
     * Stops at the first purchase whose product list contains sku; an empty purchase list gives
     * false.
     */
    public static Boolean isPurchased(List<Purchase> purchaseList, String sku) {
        for (Purchase purchase : purchaseList) {
            if (purchase.getProducts().contains(sku) ) {
                return true;
            }
        }

        return false;
    }

}
