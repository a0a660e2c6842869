/*
 * Attaches a DailyExpenseReport's bar graph card, title text and container layout to views found
 * under its root view, and detaches them again in unbind. The constructor fills the three fields
 * and unbind nulls them; unbind may run only once per binding.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.echo.holographlibrary.BarGraphCard;
import com.obbemex.expenseiq.R;

/**
 * Binds the bar graph, title and container panel of DailyExpenseReport.
 */
public class DailyExpenseReport_ViewBinding implements Unbinder {
  private DailyExpenseReport target;

  @UiThread
  public DailyExpenseReport_ViewBinding(DailyExpenseReport target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field if the id is absent or the view has
    // another type, so the layout must hold all three views.
    target.mBarGraph = Utils.findRequiredViewAsType(source, R.id.bargraph, "field 'mBarGraph'", BarGraphCard.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContainerPanel = Utils.findRequiredViewAsType(source, R.id.container_panel, "field 'mContainerPanel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyExpenseReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind throw instead of silently doing
    // nothing.
    this.target = null;

    target.mBarGraph = null;
    target.mTitle = null;
    target.mContainerPanel = null;
  }
}
