package com.obbemex.expenseiq.listmodels.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.OverviewAbstract;

/**
 * Overview card row in the customization list: the card's name and a switch that turns it on or
 * off. The id is the card type's ordinal; position is its place in the overview.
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
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.overview_item_switch, parent, false);
        }
        SwitchCompat sw = view.findViewById(R.id.check);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(getName());
        // Set with no listener, so a recycled row's state change is not reported as a toggle;
        // the listener is then replaced so the row reports this item's id.
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(isEnabled());
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallbacks != null) {
                    mCallbacks.OnChecked(isChecked, getOverviewItemID());
                }
            }
        });
        return view;
    }
}
