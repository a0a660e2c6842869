/*
 * Gives QuickActionGrid's grid click listener an empty body for each of its three callbacks, so
 * subclasses override only the events they handle.
 */
package com.obbemex.expenseiq.adapters.common;

import net.londatiga.android.QuickActionGrid;

public class OnGridQuickActionItemAdapter implements QuickActionGrid.OnGridActionItemClickListener {
    @Override
    public void onItemClick(QuickActionGrid source, int pos, int actionId) {}

    @Override
    public void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId) {}

    @Override
    public void onClearDefaultAction(QuickActionGrid source) {}
}
