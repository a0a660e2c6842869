/*
 * Carries optional product identifiers for lifetime, monthly and yearly purchases, each with its
 * own has-flag, and exposes them through the IGetSKU getters.
 */
package com.obbemex.libraries.promo.model;

import androidx.annotation.Nullable;

import com.obbemex.libraries.promo.base.IGetSKU;

public class SkuInfo implements IGetSKU {

    /**
     * Each flag is stored apart from its SKU string, and neither setter updates the other. A flag
     * can therefore be true while its string is null, which is how the seasonal promo repository
     * creates it.
     */
    private String mLifeTimeSku = null;

    private boolean mHasLifeTimeSku = false;

    private String mMonthlySku = null;

    private boolean mHasMonthlySku = false;

    private String mYearlySku = null;

    private boolean mHasYearSku = false;

    /**
     * Starts with every SKU string null and every flag false.
     */
    public SkuInfo() {

    }

    @Override
    @Nullable
    public String getLifeTimeSku() {
        return mLifeTimeSku;
    }

    @Override
    @Nullable
    public String getMonthlySku() {
        return mMonthlySku;
    }

    @Override
    @Nullable
    public String getYearlySku() {
        return mYearlySku;
    }

    @Override
    @Nullable
    public boolean hasLifeTimeSku() {
        return mHasLifeTimeSku;
    }

    @Override
    @Nullable
    public boolean hasMonthlySku() {
        return mHasMonthlySku;
    }

    @Override
    @Nullable
    public boolean hasYearlySku() {
        return mHasYearSku;
    }

    public void setHasLifeTimeSku(boolean hasLifeTimeSku) {
        this.mHasLifeTimeSku = hasLifeTimeSku;
    }

    public void setHasMonthlySku(boolean hasMonthlySku) {
        this.mHasMonthlySku = hasMonthlySku;
    }

    public void setHasYearSku(boolean hasYearSku) {
        this.mHasYearSku = hasYearSku;
    }

    public void setLifeTimeSku(String lifeTimeSku) {
        this.mLifeTimeSku = lifeTimeSku;
    }

    public void setMonthlySku(String monthlySku) {
        this.mMonthlySku = monthlySku;
    }

    public void setYearlySku(String yearlySku) {
        this.mYearlySku = yearlySku;
    }
}
