/*
 * Abstract overview row that builds its own View and reports an id, its view type, the number of
 * view types and whether it is enabled. VIEW_TYPE names two row kinds.
 */
package com.obbemex.expenseiq.listmodels.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class OverviewAbstract {

    public enum VIEW_TYPE {NORMAL, WITH_SUBTITLE}

    /**
     * Returns 2 while VIEW_TYPE holds NORMAL and WITH_SUBTITLE, and grows as constants are added.
     */
    public static int LENGTH() {
        return VIEW_TYPE.values().length;
    }

    public abstract View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    public abstract int getId();
    public abstract int getViewTypeCount();
    public abstract int getItemViewType();
    public abstract boolean isEnabled();

}
