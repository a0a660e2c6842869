/*
 * Supplies a SeasonalPromo through a single get() call.
 */
package com.obbemex.libraries.promo.base;

import com.obbemex.libraries.promo.model.SeasonalPromo;

public interface ISeasonalPromoRepository {
    SeasonalPromo get();
}
