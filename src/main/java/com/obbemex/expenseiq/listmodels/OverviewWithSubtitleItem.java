/*
 * Overview row with a name, a subtitle and a checkbox. It reuses or inflates its layout, fills
 * both texts and shows the enabled state in the checkbox. Toggling the box reports the new state
 * and this item's id through the callbacks inherited from the superclass, when they are set.
 */
package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class OverviewWithSubtitleItem extends OverviewItem {

    private String subtitle;

    public OverviewWithSubtitleItem(int overviewItemID, String name, int position,
            boolean isEnabled, String subtitle) {
        super(overviewItemID, name, position, isEnabled);
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String aSubtitle) {
        this.subtitle = aSubtitle;
    }

    @Override
    public int getViewTypeCount() {
        // Reports the two VIEW_TYPE constants, so the WITH_SUBTITLE ordinal, 1, is in range.
        return OverviewAbstract.LENGTH();
    }


    @Override
    public int getItemViewType() {
        return OverviewAbstract.VIEW_TYPE.WITH_SUBTITLE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.overview_item_with_subtitle, parent, false);
        }

        TypefaceHelper.typeface(convertView);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);

        TextView text = (TextView) convertView.findViewById(R.id.text);
        TextView subtext = (TextView) convertView.findViewById(R.id.subtext);

        text.setText(getName());
        subtext.setText(getSubtitle());

        // The old listener is detached first because on a recycled view it may belong to another
        // item, and setChecked would fire it with that item's id.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isEnabled());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no callbacks registered, a toggle only changes the box on screen.
                if (mCallbacks != null) {
                    mCallbacks.OnChecked(isChecked, getOverviewItemID());
                }
            }
        });

        checkBox.setChecked(isEnabled());
        return convertView;
    }

}
