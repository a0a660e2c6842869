/*
 * Contract for an adapter row that draws its own view and reports its view type, enabled state, id
 * and backing model object. getItemViewType must stay below getViewTypeCount, which Android
 * adapters require.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractItem {
    public abstract boolean isEnabled();

    public abstract int getViewTypeCount();

    public abstract View getView(LayoutInflater inflater,
                                 View convertView, ViewGroup parent);

    public abstract int getItemViewType();

    public abstract View getDropDownView(LayoutInflater inflater,
                                         View convertView, ViewGroup parent);

    public abstract long getId();

    public abstract Object getItem();
}
