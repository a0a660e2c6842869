/*
 * Builds the seasonal promotion from remote config values. get() reads each flag, text, number and
 * colour string through the config manager, then checks and parses the two dates with the helper
 * utilities, and returns null when either date fails. A discount the utilities reject falls back
 * to a fixed default. The returned promo carries a SkuInfo marked only as having a lifetime SKU.
 * Nothing is cached, so every call reads the config again.
 */
package com.obbemex.libraries.promo.data;

import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.libraries.promo.SeasonalPromoUtils;
import com.obbemex.libraries.promo.base.ISeasonalPromoRepository;
import com.obbemex.libraries.promo.model.SeasonalPromo;
import com.obbemex.libraries.promo.model.SeasonalPromoColorConfig;
import com.obbemex.libraries.promo.model.SkuInfo;

public class SeasonalPromoRepository implements ISeasonalPromoRepository {
    /**
     * Used when isValidPercentage rejects the configured discount: a rejected value is replaced by
     * 50.
     */
    private static final long DEFAULT_DISCOUNT_PERCENTAGE = 50;

    private FirebaseRemoteConfigManager frcm;
    private SeasonalPromoUtils mUtils;

    public SeasonalPromoRepository(FirebaseRemoteConfigManager frcm) {
        this.frcm = frcm;
        mUtils = new SeasonalPromoUtils(); 
    }

    @Override
    public SeasonalPromo get() {
        String strStartDate = frcm.getString("holiday_promo_start_date");
        String strEndDate = frcm.getString("holiday_promo_end_date");
        // A disabled flag does not stop get(). The promo is still returned, and
        // SeasonalPromo.isValid rejects it later.
        boolean enabled = frcm.getBoolean("holiday_promo_enabled");
        String backgroundUrl = frcm.getString("holiday_promo_background_url");
        String iconUrl = frcm.getString("holiday_promo_icon_url");
        long discountPercentage = frcm.getLong("holiday_promo_discount");
        String textExtra = frcm.getString("holiday_promo_text_extra");
        long id = frcm.getLong("holiday_promo_id");

        String clrDisContainer = frcm.getString("holiday_promo_color_discount");
        String clrDisDesc = frcm.getString("holiday_promo_color_disc_desc");
        String clrTextExtra = frcm.getString("holiday_promo_color_text_extra");
        String clrTime = frcm.getString("holiday_promo_color_time");
        String clrDesc = frcm.getString("holiday_promo_color_desc");
        String clrTmUnit = frcm.getString("holiday_promo_color_time_unit");
        String clrTextLeft = frcm.getString("holiday_promo_color_text_left");

        // All seven arguments are strings passed by position, so a swap still compiles. The order
        // here follows the constructor's parameters (disc, disc desc, text extra, time, time unit,
        // text left, desc), not the order in which the values were read.
        SeasonalPromoColorConfig c = new SeasonalPromoColorConfig(
                clrDisContainer,
                clrDisDesc,
                clrTextExtra,
                clrTime,
                clrTmUnit,
                clrTextLeft,
                clrDesc);

        // Both date strings must pass the string check before parseDate is tried. A failure on
        // either makes get() return null, even though the colour config above has already been
        // built.
        boolean validDates = mUtils.isValidDate(strStartDate);
        validDates = validDates
                && mUtils.isValidDate(strEndDate);

        if(!validDates) {
            return null;
        }

        if(!mUtils.isValidPercentage(discountPercentage)) {
            discountPercentage = DEFAULT_DISCOUNT_PERCENTAGE;
        }

        long startDate = mUtils.parseDate(strStartDate);
        long endDate = mUtils.parseDate(strEndDate);

        // A parsed value of 0 is treated as a failed parse, so such a date also yields null.
        if(startDate == 0 || endDate == 0) {
            return null;
        }

        // Only the lifetime flag is set; every SKU string stays null.
        SkuInfo info = new SkuInfo();
        info.setHasLifeTimeSku(true);

        return new SeasonalPromo(info,
                id,
                startDate,
                endDate,
                backgroundUrl,
                iconUrl,
                enabled,
                discountPercentage,
                textExtra,
                c);
    }


}
