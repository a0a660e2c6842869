/*
 * Mutable holder for three SKU strings and three availability flags, each returned through IGetSku
 * exactly as stored.
 */
package com.obbemex.tools.promo;

import androidx.annotation.Nullable;

public class SkuInfo implements IGetSku {
    private String mLifeTimeSku;
    private String mMonthlySku;
    private String mYearlySku;

    /**
     * Flags are set separately from the SKU strings: setting a SKU string leaves its flag
     * unchanged, so both must be set for a SKU to be reported as offered.
     */
    private boolean mHasLifeTimeSku;
    private boolean mHasMonthlySku;
    private boolean mHasYearSku;

    /**
     * Leaves every SKU null and every flag false until the setters run.
     */
    public SkuInfo() {

    }

    @Nullable
    @Override
    public String getLifeTimeSku() {
        return mLifeTimeSku;
    }

    @Nullable
    @Override
    public String getMonthlySku() {
        return mMonthlySku;
    }

    @Nullable
    @Override
    public String getYearlySku() {
        return mYearlySku;
    }

    @Nullable
    @Override
    public boolean hasLifeTimeSku() {
        return mHasLifeTimeSku;
    }

    @Nullable
    @Override
    public boolean hasMonthlySku() {
        return mHasMonthlySku;
    }

    @Nullable
    @Override
    public boolean hasYearlySku() {
        return mHasYearSku;
    }

    public void setHasLifeTimeSku(boolean mHasLifeTimeSku) {
        this.mHasLifeTimeSku = mHasLifeTimeSku;
    }

    public void setHasMonthlySku(boolean mHasMonthlySku) {
        this.mHasMonthlySku = mHasMonthlySku;
    }

    public void setHasYearSku(boolean mHasYearSku) {
        this.mHasYearSku = mHasYearSku;
    }

    public void setLifeTimeSku(String mLifeTimeSku) {
        this.mLifeTimeSku = mLifeTimeSku;
    }

    public void setMonthlySku(String mMonthlySku) {
        this.mMonthlySku = mMonthlySku;
    }

    public void setYearlySku(String mYearlySku) {
        this.mYearlySku = mYearlySku;
    }
}
