/*
 * Sorts ChartItems by amount in descending order, so the largest amounts come first.
 */
package com.obbemex.expenseiq.fragments.reports;

import com.obbemex.expenseiq.fragments.reports.items.ChartItem;

import java.util.Comparator;

public class TopSpendingComparator implements Comparator<ChartItem> {
    public static final int EQUAL = 0;
    public static final int BIGGER = 1;
    public static final int SMALLER = -1;

    @Override
    public int compare(ChartItem item1, ChartItem item2) {

        // With amounts 50 and 20 the method returns SMALLER (-1), so item1 sorts first; equal
        // amounts return 0.
        if (item1.getAmount() > item2.getAmount()) {
            return SMALLER;
        } else if (item1.getAmount() < item2.getAmount()) {
            return BIGGER;
        } else {
            return EQUAL;
        }
    }
}
