/*
 * Connects TranListFragment's view fields to the views in a layout and routes debounced clicks on
 * the account type view to the fragment's onViewClicked. The account type view must exist, while
 * the other views are optional and may stay null. unbind clears every field and the click listener
 * and may run only once.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class TranListFragment_ViewBinding implements Unbinder {
  private TranListFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View accountTypeView;

  @UiThread
  public TranListFragment_ViewBinding(final TranListFragment target, View source) {
    this.target = target;

    View view;
    // Required lookup: a layout without account_type fails here instead of leaving mAccountType
    // null.
    view = Utils.findRequiredView(source, R.id.account_type, "method 'onViewClicked'");
    target.mAccountType = Utils.castView(view, R.id.account_type, "field 'mAccountType'", TextView.class);
    accountTypeView = view;
    // The debouncing listener drops a click that comes in right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Optional lookups give null when the layout lacks the id, so the fragment must check these
    // fields before use.
    target.mSearchButton = Utils.findOptionalViewAsType(source, R.id.search, "field 'mSearchButton'", ImageView.class);
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
    target.mDatePeriod = Utils.findOptionalViewAsType(source, R.id.date_period, "field 'mDatePeriod'", Spinner.class);
    target.mEmpty = Utils.findOptionalViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
    target.fab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.progressContainer = Utils.findOptionalViewAsType(source, R.id.progress_container, "field 'progressContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranListFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountType = null;
    target.mSearchButton = null;
    target.mList = null;
    target.mDatePeriod = null;
    target.mEmpty = null;
    target.fab = null;
    target.progressContainer = null;

    accountTypeView.setOnClickListener(null);
    accountTypeView = null;
  }
}
