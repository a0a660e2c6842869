/*
 * Plain holder for one bill summary: a currency code with its Currency object, a total amount and
 * a count of overdue bills, all public fields set by the constructor.
 */
package com.obbemex.expenseiq.ncards.models;

import com.obbemex.expenseiq.Currency;

public class BillInfo {

    public String currencyCode;
    public Currency currency;
    public double total;
    public int numOverDueBills;

    public BillInfo(String currencyCode, Currency currency, double total, int numOverDueBills) {
        this.currencyCode = currencyCode;
        this.currency = currency;
        this.total = total;
        this.numOverDueBills = numOverDueBills;
    }
}
