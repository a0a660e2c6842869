// Stand-in for net.londatiga.android.QuickAction (a fork of londatiga's QuickAction library, not served); the project only builds it.
package net.londatiga.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Collects action items; the project builds these lists but shows them through QuickActionGrid/Clear. */
public class QuickAction {
    final Context context;
    final int orientation;
    final List<ActionItem> items = new ArrayList<>();

    public QuickAction(Context c, int orientation) {
        this.context = c;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }
}
