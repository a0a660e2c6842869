/*
 * Exposes optional lifetime, monthly and yearly SKU strings, with a has-check for each of the
 * three kinds.
 */
package com.obbemex.libraries.promo.base;

import androidx.annotation.Nullable;

public interface IGetSKU {

    @Nullable
    String getLifeTimeSku();

    @Nullable
    String getMonthlySku();

    @Nullable
    String getYearlySku();

    @Nullable
    boolean hasLifeTimeSku();

    @Nullable
    boolean hasMonthlySku();

    @Nullable
    boolean hasYearlySku();
}
