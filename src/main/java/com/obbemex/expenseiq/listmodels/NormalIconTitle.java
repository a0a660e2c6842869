/*
 * Navigation-drawer row that shows a title with an icon to its left, storing the title, an id and
 * a drawable resource id. The same row is built for both the normal list and the drop-down. A
 * recycled view is reused when one is passed in. The typeface, text and icon are set on every
 * call, so a reused row never keeps the previous item's content.
 */
package com.obbemex.expenseiq.listmodels;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class NormalIconTitle extends Item {

    protected String title;
    protected int id;
    protected int iconId;

    public NormalIconTitle(String aTitle, int aId, int aIconId) {
        this.title = aTitle;
        this.id = aId;
        this.iconId = aIconId;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewTypeCount() {

        // Every row kind reports the count of ROWTYPE constants, so the ordinal returned by
        // getItemViewType stays in range.
        return ROWTYPE.values().length;

    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_icon_item, parent, false);
        }

        TypefaceHelper.typeface(convertView);
        TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
        mText.setText(title);

        // iconId must be a drawable resource id; it is resolved on each bind and set as the left
        // compound drawable at its intrinsic size.
        Drawable drawable = inflater.getContext().getResources().getDrawable(iconId);
        mText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return convertView;
    }

    @Override
    public int getItemViewType() {
        // Its own type, so a plain title row never reuses an icon row and keeps its icon.
        return ROWTYPE.TITLE_WITH_ICON.ordinal();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Same binding as getView: it reuses convertView and the icon layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_icon_item, parent, false);
        }

        TypefaceHelper.typeface(convertView);
        TextView mText = (TextView) convertView.findViewById(android.R.id.text1);
        mText.setText(title);

        Drawable drawable = inflater.getContext().getResources().getDrawable(iconId);
        mText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return convertView;
    }
}
