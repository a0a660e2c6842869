/*
 * Keeps an insertion-ordered list of SeasonalPromo objects and answers whether any of them reports
 * itself valid.
 */
package com.obbemex.tools.promo;

import com.obbemex.libraries.promo.model.SeasonalPromo;

import java.util.ArrayList;
import java.util.List;

public class SeasonalPromoManager {
    private List<SeasonalPromo> promoList;

    public SeasonalPromoManager() {
        promoList = new ArrayList<>();
    }

    public void add(SeasonalPromo info) {
        promoList.add(info);
    }

    /**
     * Returns the first valid promo in the order added, or null when the list is empty or none is
     * valid.
     */
    public SeasonalPromo getRunningPromotion() {
        for (SeasonalPromo info : promoList) {
            if (info.isValid()) {
                return info;
            }
        }
        return null;
    }

    public boolean hasRunningPromotion() {
        for (SeasonalPromo info : promoList) {
            if (info.isValid()) {
                return true;
            }
        }
        return false;
    }
}
