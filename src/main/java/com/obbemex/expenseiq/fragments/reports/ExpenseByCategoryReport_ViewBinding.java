/*
 * Binds the views of the expense-by-category report fragment to its fields and releases them
 * again. The constructor looks up seven required views in the source view by id, checks each one's
 * type and stores it on the target fragment. unbind clears the same fields, so the fragment holds
 * no views after its view is destroyed. The binding keeps its own target reference, so unbind
 * works only once.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyScrollView;
import com.obbemex.expenseiq.R;

public class ExpenseByCategoryReport_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means this binding has already been
   * released.
   */
  private ExpenseByCategoryReport target;

  @UiThread
  public ExpenseByCategoryReport_ViewBinding(
      ExpenseByCategoryReport target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or has another view
    // type, so the layout must contain all seven ids.
    target.mTotalSpent = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalSpent'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView01, "field 'mScrollView'", MyScrollView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mPanel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mPanel'", LinearLayout.class);
    target.mCategoryParent = Utils.findRequiredViewAsType(source, R.id.category_parent, "field 'mCategoryParent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpenseByCategoryReport target = this.target;
    // A second unbind call throws instead of silently doing nothing, because the target reference
    // was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalSpent = null;
    target.mList = null;
    target.mScrollView = null;
    target.mEmptyView = null;
    target.mContainer = null;
    target.mPanel = null;
    target.mCategoryParent = null;
  }
}
