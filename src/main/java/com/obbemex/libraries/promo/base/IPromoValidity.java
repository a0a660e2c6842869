/*
 * Contract with one boolean check, isValid(), for a promotion.
 */
package com.obbemex.libraries.promo.base;

public interface IPromoValidity {

    boolean isValid();
}
