/*
 * Base contract for overview list rows, declaring the adapter hooks and a shared enum whose
 * constant count is the number of row view types.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class OverviewAbstract {
    public abstract View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public abstract int getItemViewType();

    public abstract int getViewTypeCount();

    public abstract int getId();

    public abstract boolean isEnabled();

    public static int LENGTH() {
        return VIEW_TYPE.values().length;
    }

    public static enum VIEW_TYPE {
        NORMAL, WITH_SUBTITLE
    }
}
