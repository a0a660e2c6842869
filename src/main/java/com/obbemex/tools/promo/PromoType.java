/*
 * Enumerates seasonal promo kinds; getName returns the constant's declared identifier, such as
 * "VALENTINE_2017".
 */
package com.obbemex.tools.promo;

public enum PromoType {
    NEW_YEAR_2017, VALENTINE_2017;

    public String getName() {
        return name();
    }
}
