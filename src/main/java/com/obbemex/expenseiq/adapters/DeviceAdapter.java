/*
 * Lists sync devices, one row per item, showing each device's ID text. The constructor reads this
 * device's ID once. getView compares that ID with each row's device ID and marks the matching row
 * as the current one. Item IDs and row contents both come from casting each list element to
 * SMasterDevices.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenix.expenseiq.utils.DeviceID;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<SyncObject> {

    /**
     * This is the same list object handed to the base class, so getCount reads its size directly.
     */
    private List<SyncObject> mSyncList;
    private LayoutInflater mInflater;
    /**
     * This holds the local device's ID, fetched once at construction for the per-row comparison.
     */
    private String mCDeviceId;

    public DeviceAdapter(Context context, int resource, int textViewResourceId, List<SyncObject> objects) {
        super(context, resource, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);
        mCDeviceId = DeviceID.getDeviceId(context);
        mSyncList = objects;
    }

    @Override
    public long getItemId(int position) {
        // Precondition: every element must actually be an SMasterDevices, or the cast throws
        // ClassCastException.
        SMasterDevices device = (SMasterDevices) getItem(position);
        return device.getId();
    }

    @Override
    public int getCount() {
        return mSyncList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused, so inflation happens only when none is supplied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sync__checked_text_view, parent, false);
        }
        TypefaceHelper.typeface(convertView);

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        SMasterDevices device = (SMasterDevices) getItem(position);

        // The marker is appended with no space, for example "abc123( current )". TextUtils.equals
        // also counts two null IDs as a match.
        text.setText(device.getDeviceId() + (TextUtils.equals(mCDeviceId, device.getDeviceId()) ? "( current )" : ""));
        text.setTextColor(Color.BLACK);

        return convertView;
    }
}
