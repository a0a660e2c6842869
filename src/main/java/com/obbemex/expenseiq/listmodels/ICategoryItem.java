/*
 * Base for category list rows. Its four ROWTYPE values set the view type count, and each subclass
 * returns one ordinal as its type.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ICategoryItem {

    /**
     * Static, so an adapter can get the view type count (4) without having an item.
     */
    public static int LENGTH() {
        return ROWTYPE.values().length;
    }

    public int getViewTypeCount() {
        return ROWTYPE.values().length;
    }

    public abstract boolean isEnabled();

    public abstract View getView(LayoutInflater inflater,
                                 View convertView, ViewGroup parent);

    public abstract int getItemViewType();

    public abstract View getDropDownView(LayoutInflater inflater, View convertView,
                                         ViewGroup parent);

    public abstract long getId();

    public abstract String getCategoryName();

    public enum ROWTYPE {
        TITLE, ITEM, SEPARATOR, ADS
    }
}
