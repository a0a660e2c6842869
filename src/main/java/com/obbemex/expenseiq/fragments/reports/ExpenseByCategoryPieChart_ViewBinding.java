/*
 * Connects ExpenseByCategoryPieChart's view fields to the views in an inflated layout, looking
 * each one up by ID. Each lookup is optional, so a view missing from the layout leaves its field
 * null instead of failing. unbind sets all six fields back to null and forgets the fragment, so it
 * can run only once.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.echo.holographlibrary.PieGraph;
import com.obbemex.expenseiq.R;

public class ExpenseByCategoryPieChart_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a repeated unbind call is detected.
   */
  private ExpenseByCategoryPieChart target;

  @UiThread
  public ExpenseByCategoryPieChart_ViewBinding(ExpenseByCategoryPieChart target, View source) {
    this.target = target;

    // findOptionalViewAsType also checks the view's type and names the field in its error message.
    target.accountType = Utils.findOptionalViewAsType(source, R.id.account_type, "field 'accountType'", Spinner.class);
    target.mPieGraph = Utils.findOptionalViewAsType(source, R.id.piegraph, "field 'mPieGraph'", PieGraph.class);
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
    target.mEmpty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
    target.mContent = Utils.findOptionalViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.mTotalSpent = Utils.findOptionalViewAsType(source, R.id.total, "field 'mTotalSpent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpenseByCategoryPieChart target = this.target;
    // The reference is cleared before the fields are reset, so a second call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountType = null;
    target.mPieGraph = null;
    target.mList = null;
    target.mEmpty = null;
    target.mContent = null;
    target.mTotalSpent = null;
  }
}
