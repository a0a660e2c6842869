/*
 * Category list header that can't be clicked: each bind fills the row's background with the given
 * color and its text1 with the given text. It returns 0 as id, null as category name and null as
 * drop-down view, so it is meant only for the main list.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class CategoryHeader extends ICategoryItem {

    private String mText;
    private int mColor;

    public CategoryHeader(String aText, int color) {
        mColor = color;
        mText = aText;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public View getView(LayoutInflater inflater,
                        View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. The color and text below are set again on every bind
        // so no earlier row's values remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_header, parent, false);
        }

        TypefaceHelper.typeface(convertView);
        convertView.setBackgroundColor(mColor);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(mText);
        return convertView;
    }

    @Override
    public int getItemViewType() {
        // TITLE is ordinal 0 of the four ICategoryItem row types.
        return ROWTYPE.TITLE.ordinal();
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView,
                                ViewGroup parent) {
        return null;
    }
}
