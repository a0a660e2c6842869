/*
 * Binds the fragment's five spinners and its save and cancel buttons from an inflated view, and
 * undoes that binding. The constructor looks up each required view and assigns it to the matching
 * fragment field, then routes clicks on both buttons to onButtonClick through debouncing
 * listeners. unbind nulls those fields, removes both listeners and clears target, so a second call
 * fails.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class DisplaySettingsEditFragment_ViewBinding implements Unbinder {
  private DisplaySettingsEditFragment target;

  /**
   * Holds the cancel button so unbind can remove its listener.
   */
  private View view7f0900c6;

  /**
   * Holds the save button so unbind can remove its listener.
   */
  private View view7f0902f0;

  @UiThread
  public DisplaySettingsEditFragment_ViewBinding(final DisplaySettingsEditFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the view or the view is not a Spinner. The
    // quoted text names the field in that error.
    target.mAccountBalanceDisplay = Utils.findRequiredViewAsType(source, R.id.account_balance_display, "field 'mAccountBalanceDisplay'", Spinner.class);
    target.mForwardPeriod = Utils.findRequiredViewAsType(source, R.id.forward_period, "field 'mForwardPeriod'", Spinner.class);
    target.mForwardPeriodBills = Utils.findRequiredViewAsType(source, R.id.forward_period_bills, "field 'mForwardPeriodBills'", Spinner.class);
    target.mShortTermReports = Utils.findRequiredViewAsType(source, R.id.short_term_reports, "field 'mShortTermReports'", Spinner.class);
    target.mLongTermReports = Utils.findRequiredViewAsType(source, R.id.long_term_reports, "field 'mLongTermReports'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
    view7f0900c6 = view;
    // Both buttons call the same onButtonClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
    view7f0902f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplaySettingsEditFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountBalanceDisplay = null;
    target.mForwardPeriod = null;
    target.mForwardPeriodBills = null;
    target.mShortTermReports = null;
    target.mLongTermReports = null;

    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
    view7f0902f0.setOnClickListener(null);
    view7f0902f0 = null;
  }
}
