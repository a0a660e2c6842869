/*
 * Declares read access to lifetime, monthly and yearly SKU strings, plus flags reporting whether
 * each one is offered.
 */
package com.obbemex.tools.promo;

import androidx.annotation.Nullable;

public interface IGetSku {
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
