/*
 * Holds a computed exchange rate and the update time of the stored rates it came from.
 */
package com.obbemex.tools.currencyexchange;

public class ECRate {

	public double rate;
	public long updateTime;
}
