/*
 * Single-letter codes, each a fixed string, which stored records compare against by value.
 */
package com.obbemex.expenseiq.constants;

public class SystemCode {
	public static final String EXPENSE = "E";
	public static final String INCOME = "I";
	public static final String VOID = "V";
    public static final String CLEAR = "C";
    public static final String UNCLEAR = "U";
    public static final String RECONCILE = "R";
}
