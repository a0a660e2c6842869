/*
 * Result bundle like TransactionData, but for a BaseItemRenderer row list with its runningTotal
 * array and total.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;

import java.util.ArrayList;

public class TransactionDataEntry {

    public ArrayList<BaseItemRenderer> list;
    public double[] runningTotal;
    public double total;

    public TransactionDataEntry(ArrayList<BaseItemRenderer> list,
                                double[] balance,
                                double totalIncome) {

        // Keeps the caller's list and array references, not copies. The totalIncome argument
        // becomes total.
        this.list = list;
        this.runningTotal = balance;
        this.total = totalIncome;
    }
}
