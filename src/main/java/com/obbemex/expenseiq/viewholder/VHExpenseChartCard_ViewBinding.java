/*
 * Looks up VHExpenseChartCard's pie chart, total text and both lists as optional views, leaving
 * any absent one null, and clears all four on unbind.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.echo.holographlibrary.PieGraphClean;
import com.obbemex.expenseiq.R;

public class VHExpenseChartCard_ViewBinding implements Unbinder {
  private VHExpenseChartCard target;

  @UiThread
  public VHExpenseChartCard_ViewBinding(VHExpenseChartCard target, View source) {
    this.target = target;

    target.mPieChart = Utils.findOptionalViewAsType(source, R.id.piegraph, "field 'mPieChart'", PieGraphClean.class);
    target.mTotal = Utils.findOptionalViewAsType(source, R.id.total_amount, "field 'mTotal'", TextView.class);
    // The app's own list id is bound as a LinearLayout, and the platform list id on the next line
    // is bound as a ListView. Each view found must match its class, or the lookup throws
    // IllegalStateException.
    target.mDList = Utils.findOptionalViewAsType(source, R.id.list, "field 'mDList'", LinearLayout.class);
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHExpenseChartCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPieChart = null;
    target.mTotal = null;
    target.mDList = null;
    target.mList = null;
  }
}
