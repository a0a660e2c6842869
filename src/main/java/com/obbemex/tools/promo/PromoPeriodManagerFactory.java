/*
 * Builds a fresh SeasonalPromoManager on each call and loads a SeasonalPromo from a repository
 * built on the remote config manager. When the repository yields a promo, its lifetime SKU is
 * overwritten with a fixed product id before the promo is registered. A null result leaves the
 * manager empty.
 */
package com.obbemex.tools.promo;

import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.libraries.promo.data.SeasonalPromoRepository;
import com.obbemex.libraries.promo.model.SeasonalPromo;

public class PromoPeriodManagerFactory {
    public static SeasonalPromoManager getInstance() {
        SeasonalPromoManager promoPeriodCheckerManager = new SeasonalPromoManager();

        FirebaseRemoteConfigManager rcm = FirebaseRemoteConfigManager.getInstance();

        SeasonalPromoRepository seasonalPromoRepository = new SeasonalPromoRepository(rcm);
        SeasonalPromo seasonalPromoInfo = seasonalPromoRepository.get();

        if (seasonalPromoInfo != null) {
            seasonalPromoInfo.getSkuInfo().setLifeTimeSku("lifetimepurchasepromo");
            promoPeriodCheckerManager.add(seasonalPromoInfo);
        }


        return promoPeriodCheckerManager;
    }
}
