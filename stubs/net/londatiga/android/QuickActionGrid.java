// Stand-in for net.londatiga.android.QuickActionGrid (a fork of londatiga's QuickAction library, not served): action grid popup with "as default" and "clear default".
package net.londatiga.android;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * defaultTextRes/clearTextRes (the project's helpers call them anchorX/anchorY) are the string
 * resources of the "set as default" check box and of the clear-default action (0 or less: none).
 */
public class QuickActionGrid extends ActionPopup {
    public interface OnGridActionItemClickListener {
        void onItemClick(QuickActionGrid source, int pos, int actionId);
        void onItemClickAsDefault(QuickActionGrid source, int pos, int actionId);
        void onClearDefaultAction(QuickActionGrid source);
    }

    private OnGridActionItemClickListener listener;

    public QuickActionGrid(Context c, int orientation, int defaultTextRes, int clearTextRes) {
        super(c, defaultTextRes, clearTextRes);
        checkbox = orientation != 3;
    }

    public void show(View anchor) {
        show(anchor, false);
    }

    /** Shows the grid below anchor; showClear adds the clear-default action. */
    public void show(View anchor, boolean showClear) {
        popup(anchor, showClear);
    }

    public void setOnActionItemClickListener(OnGridActionItemClickListener l) {
        listener = l;
    }

    public void disableCheckbox() {
        checkbox = false;
    }

    public void setActionItems(List<ActionItem> list, int numColumns) {
        items.clear();
        items.addAll(list);
        columns = numColumns;
    }

    @Override
    void onItem(int pos, int actionId, boolean asDefault) {
        if (listener == null) return;
        if (asDefault) listener.onItemClickAsDefault(this, pos, actionId);
        else listener.onItemClick(this, pos, actionId);
    }

    @Override
    void onClear() {
        if (listener != null) listener.onClearDefaultAction(this);
    }
}
