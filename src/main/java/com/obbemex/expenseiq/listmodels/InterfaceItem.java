/*
 * Row contract with its own two-value ROWTYPE, PARENT and CHILD, that reports its id through
 * getItemId. It shares no type with AbstractItem or ICategoryItem.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface InterfaceItem {
    public enum ROWTYPE {
        PARENT, CHILD
    }

    public boolean isEnabled();

    public int getViewTypeCount();

    public View getView(LayoutInflater inflater,
                        View convertView, ViewGroup parent);

    public int getItemViewType();

    public View getDropDownView(LayoutInflater inflater, View convertView,
                                ViewGroup parent);

    public long getItemId();
}
