/*
 * A drawer title row with an icon and a color, built on the title, id and icon fields of
 * NormalIconTitle. The closed row paints the title text in the color, while the drop-down row
 * paints the whole row background in it. Both reuse a convertView when one is given, and both set
 * the text and icon again on each bind.
 */
package com.obbemex.expenseiq.listmodels.generic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.expenseiq.R;

public class NormalColorIconTitle extends NormalIconTitle {

    /**
     * A color value, not a resource id, because it goes straight to setBackgroundColor and
     * setTextColor.
     */
    private int colorId;

    public NormalColorIconTitle(String title, int id, int iconId, int colorId) {
        super(title, id, iconId);
        this.colorId = colorId;
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView,
                                ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.drawer_list_icon_item, parent,
                    false);
        }

        // The background color is applied on every bind, so a recycled convertView of another
        // colored title takes this item's color.
        view.setBackgroundColor(colorId);

        TextView t = view.findViewById(android.R.id.text1);
        t.setText(title);

        t.setCompoundDrawablesWithIntrinsicBounds(inflater.getContext().getResources().getDrawable(iconId), null, null, null);

        return view;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        return ROWTYPE.TITLE_WITH_COLOR.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
                        ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.drawer_list_icon_item, parent,
                    false);
        }

        TextView t = view.findViewById(android.R.id.text1);
        t.setText(title);
        // Only the text takes the color here, unlike the drop-down. No typeface is set, unlike the
        // parent's row.
        t.setTextColor(colorId);

        t.setCompoundDrawablesWithIntrinsicBounds(inflater.getContext().getResources().getDrawable(iconId), null, null, null);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return ROWTYPE.values().length;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
