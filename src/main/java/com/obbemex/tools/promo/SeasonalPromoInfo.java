/*
 * Holds one seasonal promotion: its active time window, drawable and string resource ids, eligible
 * countries, SKU details and promo type. Instances come either from the public no-arg constructor
 * plus setters, or from Builder, which refuses to build until every field has been given a value.
 * isValid answers the IPromoPeriodInfo check from the time window alone. The IGetSku methods
 * forward to the held SkuInfo, so that object must be set before any SKU query.
 */
package com.obbemex.tools.promo;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.List;

public class SeasonalPromoInfo implements IPromoPeriodInfo, IGetSku {
    /**
     * Window bounds in epoch milliseconds, compared against System.currentTimeMillis() with both
     * ends excluded.
     */
    private long mStartDate;
    private long mEndDate;
    @DrawableRes
    private int mBackgroundId;
    @DrawableRes
    private int mIconId;
    @StringRes
    private int mDiscountDescriptionId;
    /**
     * A string resource id, filled by Builder from its discountTextId value.
     */
    @StringRes
    private int mDiscount;
    /**
     * Country codes checked by isValidCountry; the list reference is stored as given, not copied.
     */
    private List<String> mCountries;
    /**
     * Target of every IGetSku call here; it is null after the no-arg constructor until setSkuInfo
     * runs, and SKU queries while it is null throw NullPointerException.
     */
    private SkuInfo mSkuInfo;
    /**
     * Only assigned through the Builder path; the no-arg constructor leaves it null and no setter
     * exists.
     */
    private PromoType type;

    public SeasonalPromoInfo() {

    }

    /**
     * Only Builder calls this, after checking that every argument was set.
     */
    private SeasonalPromoInfo(long startDate, long endDate,
                              @DrawableRes int backgroundId, @DrawableRes int iconId,
                              @StringRes int discountDescId, @StringRes int discount,
                              List<String> countries, SkuInfo skuInfo, PromoType type) {
        mCountries = countries;
        mStartDate = startDate;
        mEndDate = endDate;
        mBackgroundId = backgroundId;
        mIconId = iconId;
        mDiscountDescriptionId = discountDescId;
        mDiscount = discount;
        mSkuInfo = skuInfo;
        this.type = type;
    }

    /**
     * Strict bounds: with start 1000 and end 2000, a current time of 1000 or 2000 gives false and
     * 1500 gives true.
     */
    private boolean isPromoPeriodValid() {
        long currentDate = System.currentTimeMillis();
        if (currentDate > mStartDate && currentDate < mEndDate) {
            return true;
        }
        return false;

    }

    /**
     * A null code returns false before the list is touched; if mCountries is null, a non-null code
     * throws NullPointerException.
     */
    private boolean isValidCountry(String countryCode) {
        if (countryCode != null && mCountries.contains(countryCode)) {
            return true;
        }
        return false;
    }

    public int getBackgroundId() {
        return mBackgroundId;
    }

    public List<String> getCountries() {
        return mCountries;
    }

    public int getDiscount() {
        return mDiscount;
    }

    public int getDiscountDescriptionId() {
        return mDiscountDescriptionId;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public int getIconId() {
        return mIconId;
    }

    @Nullable
    @Override
    public String getLifeTimeSku() {
        return mSkuInfo.getLifeTimeSku();
    }

    @Nullable
    @Override
    public String getMonthlySku() {
        return mSkuInfo.getMonthlySku();
    }

    public long getStartDate() {
        return mStartDate;
    }

    public PromoType getType() {
        return type;
    }

    @Nullable
    @Override
    public String getYearlySku() {
        return mSkuInfo.getYearlySku();
    }

    @Nullable
    @Override
    public boolean hasLifeTimeSku() {
        return mSkuInfo.hasLifeTimeSku();
    }

    @Nullable
    @Override
    public boolean hasMonthlySku() {
        return mSkuInfo.hasMonthlySku();
    }

    @Nullable
    @Override
    public boolean hasYearlySku() {
        return mSkuInfo.hasYearlySku();
    }

    /**
     * Answers from the time window only; the context argument and the country list are not
     * consulted.
     */
    @Override
    public boolean isValid(Context context) {
        return isPromoPeriodValid() ? true : false;
    }

    public void setBackgroundId(int mBackgroundId) {
        this.mBackgroundId = mBackgroundId;
    }

    public void setCountries(List<String> mCountries) {
        this.mCountries = mCountries;
    }

    public void setDiscount(int mDiscount) {
        this.mDiscount = mDiscount;
    }

    public void setDiscountDescriptionId(int mDiscountDescriptionId) {
        this.mDiscountDescriptionId = mDiscountDescriptionId;
    }

    public void setEndDate(long mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public void setSkuInfo(SkuInfo mSkuInfo) {
        this.mSkuInfo = mSkuInfo;
    }

    public void setStartDate(long mStartDate) {
        this.mStartDate = mStartDate;
    }

    /**
     * Collects fields through chained setters that each return this; -1 and null mark values not
     * yet supplied.
     */
    public static class Builder {
        public static final int INVALID_ID = -1;
        /**
         * Because -1 means unset, a genuine value of -1 for any of these fields makes build reject
         * the builder.
         */
        private long startDate = -1;
        private long endDate = -1;
        @DrawableRes
        private int backgroundId = -1;
        @DrawableRes
        private int iconId = -1;
        @StringRes
        private int discountTextId = -1;
        @StringRes
        private int discountDescId = -1;
        private List<String> countries = null;
        private SkuInfo skuInfo = null;
        private PromoType type;

        public Builder() {

        }

        /**
         * Throws IllegalArgumentException if any date or resource id is still -1, or if countries,
         * skuInfo or type is still null.
         */
        public SeasonalPromoInfo build() {
            if (startDate == -1 || endDate == -1
                    || backgroundId == -1 || iconId == -1 ||
                    discountDescId == -1 || discountTextId == -1
                    || countries == null || skuInfo == null || type == null) {
                throw new IllegalArgumentException("Arguments is missing");
            }
            // The constructor's discount parameter receives discountTextId, so it lands in
            // mDiscount, while discountDescId goes to mDiscountDescriptionId.
            return new SeasonalPromoInfo(startDate, endDate, backgroundId, iconId, discountDescId,
                    discountTextId, countries, skuInfo, type);
        }

        public Builder setBackgroundId(@DrawableRes int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setCountries(List<String> countries) {
            this.countries = countries;
            return this;
        }

        public Builder setDiscountDescId(int discountDescId) {
            this.discountDescId = discountDescId;
            return this;
        }

        public Builder setDiscountTextId(int discountTextId) {
            this.discountTextId = discountTextId;
            return this;
        }

        public Builder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setIconId(@DrawableRes int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setPromoType(PromoType type) {
            this.type = type;
            return this;
        }

        public Builder setSkuInfo(SkuInfo skuInfo) {
            this.skuInfo = skuInfo;
            return this;
        }

        public Builder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }
    }

}
