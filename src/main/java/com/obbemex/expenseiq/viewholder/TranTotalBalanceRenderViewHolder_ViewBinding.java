/*
 * Sets and clears the two TextView fields of TranTotalBalanceRenderViewHolder; the lookups run
 * once in the constructor and unbind nulls them.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class TranTotalBalanceRenderViewHolder_ViewBinding implements Unbinder {
  private TranTotalBalanceRenderViewHolder target;

  @UiThread
  public TranTotalBalanceRenderViewHolder_ViewBinding(
      TranTotalBalanceRenderViewHolder target, View source) {
    this.target = target;

    // A missing id leaves the field null rather than failing, which is why the holder marks both
    // fields @Nullable.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranTotalBalanceRenderViewHolder target = this.target;
    // Nulling target first makes any later unbind hit the check above and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
  }
}
