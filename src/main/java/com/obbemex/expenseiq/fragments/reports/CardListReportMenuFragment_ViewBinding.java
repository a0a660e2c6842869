/*
 * Fills the report menu fragment's pager and sliding tabs from the root view, both required, and
 * clears them on unbind. The target reference also acts as a flag, so a second unbind throws.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.expenseiq.R;

/**
 * Binds the pager and its tabs of CardListReportMenuFragment.
 */
public class CardListReportMenuFragment_ViewBinding implements Unbinder {
  private CardListReportMenuFragment target;

  @UiThread
  public CardListReportMenuFragment_ViewBinding(CardListReportMenuFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // The tabs are looked up after the pager; a missing id for either one stops the constructor,
    // with the field named in the message.
    target.slidingTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardListReportMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.slidingTabs = null;
  }
}
