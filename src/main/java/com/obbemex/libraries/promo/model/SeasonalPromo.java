/*
 * Holds one seasonal promotion: the inherited date window and SKU info, plus its id, image URLs,
 * discount, extra text, colour config and enabled flag. The repository fills it in one constructor
 * call. isValid then decides from the enabled flag and the current clock whether the promo applies
 * right now.
 */
package com.obbemex.libraries.promo.model;

import com.obbemex.libraries.promo.R;
import com.obbemex.libraries.promo.base.BasePromo;

public class SeasonalPromo extends BasePromo {
    private String backgroundUrl;
    /**
     * Has a getter but no setter, so it is fixed at construction.
     */
    private SeasonalPromoColorConfig clrConfig;
    private long discount;
    private String iconUrl;
    private long id;
    private String textExtra;
    private boolean isEnabled;

    public SeasonalPromo(SkuInfo info,
                         long id,
                         long startDate,
                         long endDate,
                         String backgroundUrl,
                         String iconUrl,
                         boolean enabled,
                         long discount,
                         String textExtra,
                         SeasonalPromoColorConfig clrConfig) {
        // The date window and SKU info are kept in BasePromo. The two string resource ids are the
        // same for every seasonal promo.
        super(info, startDate, endDate, R.string.promo_premium_upgrade, R.string.promo_percent_off);
        this.id = id;
        this.backgroundUrl = backgroundUrl;
        this.iconUrl = iconUrl;
        this.isEnabled = enabled;
        this.discount = discount;
        this.textExtra = textExtra;
        this.clrConfig = clrConfig;
    }


    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public SeasonalPromoColorConfig getClrConfig() {
        return clrConfig;
    }

    public long getDiscount() {
        return discount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public String getTextExtra() {
        return textExtra;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isValid() {
        // The enabled flag is checked first, so a disabled promo is invalid whatever its dates.
        if(!isEnabled)
            return false;

        long now = System.currentTimeMillis();

        // A window whose start comes after its end is rejected outright.
        if(startDate > endDate)
            return false;

        // Both bounds are exclusive. With startDate 1000 and endDate 2000, a now of 1000 or 2000
        // gives false and 1500 gives true. Equal start and end dates can never be valid.
        return now > startDate && now < endDate;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTextExtra(String textExtra) {
        this.textExtra = textExtra;
    }

    /**
     * Lists the URLs, flag, discount, dates and extra text one per line; id and colour config are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("backgroundUrl: ").append(backgroundUrl).append("\n");
        builder.append("iconUrl: ").append(iconUrl).append("\n");
        builder.append("isEnabled: ").append(isEnabled).append("\n");
        builder.append("discount: ").append(discount).append("\n");
        builder.append("start date: ").append(startDate).append("\n");
        builder.append("end date: ").append(endDate).append("\n");
        builder.append("Text Extra: ").append(textExtra).append("\n");

        return builder.toString();
    }
}
