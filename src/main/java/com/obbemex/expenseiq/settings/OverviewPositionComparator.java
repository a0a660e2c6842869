/*
 * Orders overview items by ascending position, comparing the two values directly so the result is
 * always -1, 0 or 1.
 */
package com.obbemex.expenseiq.settings;

import com.obbemex.expenseiq.listmodels.overview.OverviewItem;

import java.util.Comparator;

public class OverviewPositionComparator implements Comparator<OverviewItem> {
    @Override
    public int compare(OverviewItem left, OverviewItem right) {
        if (left.getPosition() > right.getPosition())
            return 1;
        else if (left.getPosition() < right.getPosition())
            return -1;
        else
            return 0;
    }
}
