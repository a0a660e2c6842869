/*
 * Ties a TranEndingBalanceRenderViewHolder to its row view: four text views are looked up by id
 * under the source view and assigned to the holder, and unbind sets those four fields back to null
 * exactly once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class TranEndingBalanceRenderViewHolder_ViewBinding implements Unbinder {
  private TranEndingBalanceRenderViewHolder target;

  @UiThread
  public TranEndingBalanceRenderViewHolder_ViewBinding(
      TranEndingBalanceRenderViewHolder target, View source) {
    this.target = target;

    // Optional lookups: each field is null if its id is absent, while a view of the wrong type
    // still throws.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
    target.totalBalanceSubLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_label, "field 'totalBalanceSubLabel'", TextView.class);
    target.totalBalanceSubValue = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_value, "field 'totalBalanceSubValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranEndingBalanceRenderViewHolder target = this.target;
    // Clearing works only once; a repeat call sees the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
    target.totalBalanceSubLabel = null;
    target.totalBalanceSubValue = null;
  }
}
