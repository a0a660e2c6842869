/*
 * A concrete ICurrency that passes all six quote values to the parent constructor unchanged.
 */
package com.obbemex.tools.currencyexchange;

public class YCurrency extends ICurrency {

    public YCurrency(String srcCurrency, String dstCurrency, float exchangeRate, float askRate, float bidRate, long updateTime) {
        super(srcCurrency, dstCurrency, exchangeRate, askRate, bidRate, updateTime);
    }

}
