/*
 * Assigns VHIncVsExpCard's six views from the source tree and nulls the same six on unbind.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.echo.holographlibrary.PieGraphClean;
import com.obbemex.expenseiq.R;

public class VHIncVsExpCard_ViewBinding implements Unbinder {
  private VHIncVsExpCard target;

  @UiThread
  public VHIncVsExpCard_ViewBinding(VHIncVsExpCard target, View source) {
    this.target = target;

    // Each optional lookup yields null for an absent id. It throws IllegalStateException naming
    // the quoted field if the view found is not of the given class.
    target.mPieGraph = Utils.findOptionalViewAsType(source, R.id.piegraph, "field 'mPieGraph'", PieGraphClean.class);
    target.mIncTot = Utils.findOptionalViewAsType(source, R.id.income_total, "field 'mIncTot'", TextView.class);
    target.mExpTot = Utils.findOptionalViewAsType(source, R.id.expense_total, "field 'mExpTot'", TextView.class);
    target.mCashTot = Utils.findOptionalViewAsType(source, R.id.cashflow, "field 'mCashTot'", TextView.class);
    target.mExpText = Utils.findOptionalViewAsType(source, R.id.expense_text, "field 'mExpText'", TextView.class);
    target.mIncText = Utils.findOptionalViewAsType(source, R.id.income_text, "field 'mIncText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHIncVsExpCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call throws instead of repeating the
    // work.
    this.target = null;

    target.mPieGraph = null;
    target.mIncTot = null;
    target.mExpTot = null;
    target.mCashTot = null;
    target.mExpText = null;
    target.mIncText = null;
  }
}
