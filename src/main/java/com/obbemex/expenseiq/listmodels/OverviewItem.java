package com.obbemex.expenseiq.listmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.obbemex.expenseiq.R;

/**
 * Overview card row with a checkbox and the card's name. The id is the card type's ordinal;
 * position is its place in the overview.
 */
public class OverviewItem extends OverviewAbstract {

    public interface OverviewItemCallback {
        void OnChecked(boolean isChecked, int overviewItemID);
    }

    private final int overviewItemID;
    private final String name;
    private final int position;
    private final boolean enabled;
    protected OverviewItemCallback mCallbacks;

    public OverviewItem(int overviewItemID, String name, int position, boolean enabled) {
        this.overviewItemID = overviewItemID;
        this.name = name;
        this.position = position;
        this.enabled = enabled;
    }

    public int getOverviewItemID() {
        return overviewItemID;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setCallbacks(OverviewItemCallback callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getId() {
        return overviewItemID;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getViewTypeCount() {
        return OverviewAbstract.LENGTH();
    }

    @Override
    public int getItemViewType() {
        return VIEW_TYPE.NORMAL.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.overview_item, parent, false);
        }
        TypefaceHelper.typeface(convertView);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(getName());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallbacks != null) {
                    mCallbacks.OnChecked(isChecked, getOverviewItemID());
                }
            }
        });
        checkBox.setChecked(isEnabled());
        return convertView;
    }
}
