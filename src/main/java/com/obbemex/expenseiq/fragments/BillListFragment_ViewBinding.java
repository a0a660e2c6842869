/*
 * Looks up seven views of the bill list screen in the root view, writes them into the fragment's
 * fields, then nulls each one on unbind. Six lookups are required and throw if their id is absent,
 * naming the field in the message. The target field is the only state: it is set in the
 * constructor and cleared first in unbind.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.R;

/**
 * Binds the header, tabs, pager and add button of BillListFragment; only the type spinner is optional.
 */
public class BillListFragment_ViewBinding implements Unbinder {
  private BillListFragment target;

  @UiThread
  public BillListFragment_ViewBinding(BillListFragment target, View source) {
    this.target = target;

    target.currentBalanceLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'currentBalanceLabel'", TextView.class);
    target.currentBalanceValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'currentBalanceValue'", TextView.class);
    // This is the one optional lookup: a layout without R.id.bill_type leaves mTypeSpinner null,
    // so the fragment must null-check it.
    target.mTypeSpinner = Utils.findOptionalViewAsType(source, R.id.bill_type, "field 'mTypeSpinner'", Spinner.class);
    target.slidingTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    // headerContainer is kept as a plain View, so no type check is done on it.
    target.headerContainer = Utils.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BillListFragment target = this.target;
    // Calling unbind twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentBalanceLabel = null;
    target.currentBalanceValue = null;
    target.mTypeSpinner = null;
    target.slidingTabs = null;
    target.pager = null;
    target.fabAdd = null;
    target.headerContainer = null;
  }
}
