/*
 * Result bundle of a built BaseRecyclerItemEntry row list, a runningTotal array and a single
 * total.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

import java.util.ArrayList;

public class TransactionData {

    public ArrayList<BaseRecyclerItemEntry> list;
    public double[] runningTotal;
    public double total;

    public TransactionData(ArrayList<BaseRecyclerItemEntry> list,
                           double[] balance,
                           double totalIncome) {

        // Stores the given list and array references without copying them, so later changes the
        // caller makes to either show through here. The totalIncome argument is stored in total.
        this.list = list;
        this.runningTotal = balance;
        this.total = totalIncome;
    }
}
