/*
 * Connects nine views in a ProjectExpenseByCategoryReport layout to the report's fields and later
 * clears them. The constructor finds each view by id in source with ButterKnife's
 * findRequiredViewAsType. That call throws if a view is missing or has another type, so the layout
 * must contain all nine ids with the listed types. unbind sets the same fields to null and drops
 * its reference to the report.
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

public class ProjectExpenseByCategoryReport_ViewBinding implements Unbinder {
  private ProjectExpenseByCategoryReport target;

  @UiThread
  public ProjectExpenseByCategoryReport_ViewBinding(ProjectExpenseByCategoryReport target,
      View source) {
    this.target = target;

    target.mTotalSpent = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalSpent'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView01, "field 'mScrollView'", MyScrollView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyView'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    // mPanel is bound to R.id.title as a LinearLayout, so that id must be a LinearLayout in the
    // layout.
    target.mPanel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mPanel'", LinearLayout.class);
    target.mCategoryParent = Utils.findRequiredViewAsType(source, R.id.category_parent, "field 'mCategoryParent'", TextView.class);
    target.projectType = Utils.findRequiredViewAsType(source, R.id.project_type, "field 'projectType'", TextView.class);
    target.mTotallabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotallabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectExpenseByCategoryReport target = this.target;
    // A second unbind throws IllegalStateException, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalSpent = null;
    target.mList = null;
    target.mScrollView = null;
    target.mEmptyView = null;
    target.mContainer = null;
    target.mPanel = null;
    target.mCategoryParent = null;
    target.projectType = null;
    target.mTotallabel = null;
  }
}
