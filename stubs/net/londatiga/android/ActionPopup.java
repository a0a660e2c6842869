// Part of the stand-in for net.londatiga.android's QuickActionClear/QuickActionGrid (a fork of londatiga's QuickAction, not served): the shared popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A PopupWindow that lays the action items out in rows of {@code columns} cells (icon above title),
 * with an optional "set as default" check box (text defaultTextRes) and an optional "clear default"
 * action (text clearTextRes). A resource id of 0 or less means that part is absent.
 */
abstract class ActionPopup {
    final Context context;
    final List<ActionItem> items = new ArrayList<>();
    final int defaultTextRes, clearTextRes;
    boolean checkbox = true;
    int columns = 1;
    PopupWindow window;

    ActionPopup(Context context, int defaultTextRes, int clearTextRes) {
        this.context = context;
        this.defaultTextRes = defaultTextRes;
        this.clearTextRes = clearTextRes;
    }

    /** A click on item pos; asDefault when the check box was ticked. */
    abstract void onItem(int pos, int actionId, boolean asDefault);

    abstract void onClear();

    void popup(View anchor, boolean showClear) {
        dismiss();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * dp);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * dp);
        bg.setStroke(Math.max(1, (int) dp), 0x33000000);
        root.setBackground(bg);
        final CheckBox check = checkbox && defaultTextRes > 0 ? new CheckBox(context) : null;
        int cols = Math.max(1, columns);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % cols == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final ActionItem item = items.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            if (item.icon != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.icon);
                cell.addView(icon);
            }
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
            final int pos = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean asDefault = check != null && check.isChecked();
                    dismiss();
                    onItem(pos, item.actionId, asDefault);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams((int) (88 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (check != null) {
            check.setText(defaultTextRes);
            root.addView(check);
        }
        if (showClear && clearTextRes > 0) {
            TextView clear = new TextView(context);
            clear.setText(clearTextRes);
            clear.setPadding(pad, pad, pad, pad);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onClear();
                }
            });
            root.addView(clear);
        }
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) window.dismiss();
        window = null;
    }
}
