/*
 * Abstract row for lists whose methods match Android's Adapter getView and getDropDownView calls,
 * with an inflater passed in. Each subclass builds its own normal and drop-down View and reports
 * an id, its view type, the number of view types and whether it is enabled.
 */
package com.obbemex.expenseiq.listmodels.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Item {

    public enum ROWTYPE {HEADER, TITLE_WITH_NUMBER, TITLE_WITH_COLOR, TITLE, CENTER_TITLE, DIVIDER, TITLE_WITH_ICON}

    /**
     * Number of ROWTYPE constants, 7 today; adding a row type raises it.
     */
    public static int LENGTH() {
        return ROWTYPE.values().length;
    }

    public abstract View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    public abstract View getDropDownView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public abstract int getId();

    /**
     * A subclass reports how many distinct view types its list uses, which can be LENGTH() when
     * every ROWTYPE is in use.
     */
    public abstract int getViewTypeCount();
    public abstract int getItemViewType();
    public abstract boolean isEnabled();

}
