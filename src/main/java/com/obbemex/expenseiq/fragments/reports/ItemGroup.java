package com.obbemex.expenseiq.fragments.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart items plus their total; callers fill the public fields directly.
 */
public class ItemGroup
{
    //Items to show in the chart
    public List<ChartItem> toShowItems = new ArrayList<ChartItem>();

    //Total amount of the group
    public float totalAmount;
}
