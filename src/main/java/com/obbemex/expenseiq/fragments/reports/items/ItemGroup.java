/*
 * Groups the chart items to show with a running total; the list starts as an empty ArrayList and
 * the total starts at 0.
 */
package com.obbemex.expenseiq.fragments.reports.items;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {

    public List<ChartItem> toShowItems;
    public float totalAmount;

    public ItemGroup() {
        toShowItems = new ArrayList<ChartItem>();
    }
}
