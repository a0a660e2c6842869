/*
 * Declares an enum with no constants, so no value of it exists.
 */
package com.obbemex.currencypicker;

public enum Currency {
	;
}
