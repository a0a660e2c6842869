/*
 * Binds and clears the five optional view fields of VHAccountCard, matching each id to the type
 * its field expects. The constructor runs every lookup once, and unbind nulls all five and throws
 * if repeated.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.components.MyRecyclerView;
import com.obbemex.expenseiq.R;

public class VHAccountCard_ViewBinding implements Unbinder {
  private VHAccountCard target;

  @UiThread
  public VHAccountCard_ViewBinding(VHAccountCard target, View source) {
    this.target = target;

    target.mTotalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'mTotalBalanceLabel'", TextView.class);
    target.mTotalBalance = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'mTotalBalance'", TextView.class);
    // The panel and divider must be LinearLayouts; any other view type under these ids makes the
    // lookup fail rather than return null.
    target.mTotalBalancePanel = Utils.findOptionalViewAsType(source, R.id.total_balance, "field 'mTotalBalancePanel'", LinearLayout.class);
    target.mDivider = Utils.findOptionalViewAsType(source, R.id.divider, "field 'mDivider'", LinearLayout.class);
    // android.R.id.list is a framework id, so the layout has to declare @android:id/list for this
    // field to be filled.
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHAccountCard target = this.target;
    // The null check guards against a second unbind; target is cleared before the fields so the
    // guard trips next time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalBalanceLabel = null;
    target.mTotalBalance = null;
    target.mTotalBalancePanel = null;
    target.mDivider = null;
    target.mList = null;
  }
}
