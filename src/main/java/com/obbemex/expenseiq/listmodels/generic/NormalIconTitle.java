/*
 * A drawer title row with a leading icon in a bold Roboto typeface, used both as the closed row
 * and as its drop-down entry. getView and getDropDownView bind the same way: they reuse or inflate
 * the icon item layout, then set the typeface, the title and the left drawable on its text1 view.
 * The protected fields are shared with subclasses that add a color.
 */
package com.obbemex.expenseiq.listmodels.generic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.devspark.robototextview.RobotoTypefaceManager;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.Item;

public class NormalIconTitle extends Item {

    protected String title;
    protected int id;
    /**
     * A drawable resource id, resolved against the inflater's context on every bind.
     */
    protected int iconId;

    public NormalIconTitle(String title, int id, int iconId) {
        this.title = title;
        this.id = id;
        this.iconId = iconId;
    }

    @Override
    public View getDropDownView(LayoutInflater inflater, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.drawer_list_icon_item, parent, false);
        }

        TextView t = view.findViewById(android.R.id.text1);
        // The font_bold integer resource selects the typeface style passed to
        // RobotoTypefaceManager, and it is set again on every bind so recycled views get it too.
        t.setTypeface(RobotoTypefaceManager.obtainTypeface(inflater.getContext(),
                inflater.getContext().getResources().getInteger(R.integer.font_bold)));
        t.setText(title);

        // The icon goes on the left at its intrinsic size, and the other three sides are cleared.
        t.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(inflater.getContext(), iconId), null, null, null);

        return view;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        // Its own type, so a plain title row never reuses an icon row and keeps its icon.
        return ROWTYPE.TITLE_WITH_ICON.ordinal();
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
        t.setTypeface(RobotoTypefaceManager.obtainTypeface(inflater.getContext(),
                inflater.getContext().getResources().getInteger(R.integer.font_bold)));
        t.setText(title);

        t.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(inflater.getContext(), iconId), null, null, null);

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
