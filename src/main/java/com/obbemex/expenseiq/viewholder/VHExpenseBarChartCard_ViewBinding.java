/*
 * Sets the single bar graph field of VHExpenseBarChartCard and clears it on unbind.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.echo.holographlibrary.BarGraphCard;
import com.obbemex.expenseiq.R;

public class VHExpenseBarChartCard_ViewBinding implements Unbinder {
  private VHExpenseBarChartCard target;

  @UiThread
  public VHExpenseBarChartCard_ViewBinding(VHExpenseBarChartCard target, View source) {
    this.target = target;

    // Yields null when bargraph is missing from the layout, so code using mBarGraph must handle
    // null.
    target.mBarGraph = Utils.findOptionalViewAsType(source, R.id.bargraph, "field 'mBarGraph'", BarGraphCard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHExpenseBarChartCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field marks this binding as used up, so any further unbind
    // throws.
    this.target = null;

    target.mBarGraph = null;
  }
}
