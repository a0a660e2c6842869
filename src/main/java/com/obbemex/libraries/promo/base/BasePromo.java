/*
 * Abstract base for a promotion that keeps a start and end time, string resource ids for the
 * discount and its description, and a SkuInfo. The IGetSKU methods all delegate to skuInfo, so it
 * must be set before any of them is called. Setters let each stored value be replaced after
 * construction.
 */
package com.obbemex.libraries.promo.base;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.obbemex.libraries.promo.model.SkuInfo;

public abstract class BasePromo implements IPromoValidity, IGetSKU {

    /**
     * Start and end are stored exactly as passed; nothing here checks that start precedes end.
     */
    protected long startDate;

    protected long endDate;

    @StringRes
    protected int discountDescriptionId;

    @StringRes
    protected int discountId;

    protected SkuInfo skuInfo;

    /**
     * description is stored in discountDescriptionId and discount in discountId, so callers must
     * pass the two resource ids in that order.
     */
    public BasePromo(SkuInfo skuInfo,
                     long start,
                     long end,
                     @StringRes int description,
                     @StringRes int discount) {
        this.skuInfo = skuInfo;
        startDate = start;
        endDate = end;
        discountDescriptionId = description;
        discountId = discount;
    }

    @StringRes
    public int getDiscountDescriptionId() {
        return discountDescriptionId;
    }


    @StringRes
    public int getDiscountId() {
        return discountId;
    }


    public long getEndDate() {
        return endDate;
    }


    public SkuInfo getSkuInfo() {
        return skuInfo;
    }


    public long getStartDate() {
        return startDate;
    }

    @Nullable
    @Override
    public String getLifeTimeSku() {
        return skuInfo.getLifeTimeSku();
    }

    @Nullable
    @Override
    public String getMonthlySku() {
        return skuInfo.getMonthlySku();
    }

    @Nullable
    @Override
    public String getYearlySku() {
        return skuInfo.getYearlySku();
    }

    /**
     * Writes discountId, the value that getDiscountId returns.
     */
    public void setDiscount(@StringRes int discount) {
        this.discountId = discount;
    }

    public void setDiscountDescriptionId(int discountDescription) {
        this.discountDescriptionId = discountDescription;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * Replaces the object that every SKU getter and has-check reads from.
     */
    public void setSkuInfo(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @Nullable
    @Override
    public boolean hasLifeTimeSku() {
        return skuInfo.hasLifeTimeSku();
    }

    @Nullable
    @Override
    public boolean hasMonthlySku() {
        return skuInfo.hasMonthlySku();
    }

    @Nullable
    @Override
    public boolean hasYearlySku() {
        return skuInfo.hasYearlySku();
    }
}
