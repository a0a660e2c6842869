// Stand-in for net.londatiga.android.QuickActionClear (a fork of londatiga's QuickAction library, not served): action popup with "as default" and "clear default".
package net.londatiga.android;

import android.content.Context;
import android.view.View;

/**
 * orientation 0 lays the items out in one row, any other value one item per row; 3 also drops the
 * "set as default" check box. defaultTextRes/clearTextRes are the string resources of the check box
 * and of the clear-default action (0 or less: none).
 */
public class QuickActionClear extends ActionPopup {
    public interface OnClearActionItemClickListener {
        void onItemClick(QuickActionClear source, int pos, int actionId);
        void onItemClickAsDefault(QuickActionClear source, int pos, int actionId);
        void onClearDefaultAction(QuickActionClear source);
    }

    private final int orientation;
    private OnClearActionItemClickListener listener;

    public QuickActionClear(Context c, int orientation, int defaultTextRes, int clearTextRes) {
        super(c, defaultTextRes, clearTextRes);
        this.orientation = orientation;
        checkbox = orientation != 3;
    }

    /** Shows the popup below anchor; showClear adds the clear-default action. */
    public void show(View anchor, boolean showClear) {
        columns = orientation == 0 ? Math.max(1, items.size()) : 1;
        popup(anchor, showClear);
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(OnClearActionItemClickListener l) {
        listener = l;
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
