/*
 * Fills seven fields of the bill reminder fragment from the root view and clears them on unbind.
 * Every lookup is required, so a layout missing any of these ids fails binding at once, with the
 * field named in the message.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

/**
 * Binds the list, totals, empty text and progress views of BillReminderFragment; all are required.
 */
public class BillReminderFragment_ViewBinding implements Unbinder {
  private BillReminderFragment target;

  @UiThread
  public BillReminderFragment_ViewBinding(BillReminderFragment target, View source) {
    this.target = target;

    // The list must be of the MyRecyclerView type; a different view class under R.id.list fails
    // the typed lookup.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", MyRecyclerView.class);
    target.totalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'totalValue'", RobotoTextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", RobotoTextView.class);
    // empty and progress use the platform ids android.R.id.empty and android.R.id.progress, not
    // ids from the app's own R class.
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", LinearLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillReminderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind is stopped by the check above
    // instead of touching an already released fragment.
    this.target = null;

    target.list = null;
    target.totalValue = null;
    target.total = null;
    target.empty = null;
    target.progressContainer = null;
    target.progressText = null;
    target.progress = null;
  }
}
