/*
 * Text-only drawer row that binds its title into one layout for the list and into a separate
 * layout for the drop-down.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class NormalTitle extends Item {

    private String title;
    private int id;


    public NormalTitle(String aTitle, int aId) {
        this.title = aTitle;
        this.id = aId;
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Same count as the other row kinds, so the TITLE ordinal is a valid view type.
        return ROWTYPE.values().length;
    }

    @Override
    public int getItemViewType() {
        return ROWTYPE.TITLE.ordinal();
    }


    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

        // A layout is inflated only when no view is passed in; a recycled view of the same type is
        // bound again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }

        // The typeface is applied on every bind, so recycled views get it too.
        TypefaceHelper.typeface(convertView);
        TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
        mText.setText(title);

        return convertView;
    }


    @Override
    public int getId() {
        return id;
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView is ignored here, and a fresh drop-down layout is inflated on every call.
        View view = inflater.inflate(R.layout.drawer_drop_down_list_item, parent, false);
        TypefaceHelper.typeface(view);
        TextView mText = (TextView) view.findViewById(android.R.id.text1);
        mText.setText(title);
        return view;
    }
}
