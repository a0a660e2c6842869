/*
 * Resolves the total balance label and value views for a TotalSpendingRenderViewHolder and stores
 * them on it; unbind clears them once and throws on any later call.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class TotalSpendingRenderViewHolder_ViewBinding implements Unbinder {
  private TotalSpendingRenderViewHolder target;

  @UiThread
  public TotalSpendingRenderViewHolder_ViewBinding(
      TotalSpendingRenderViewHolder target, View source) {
    this.target = target;

    // Optional lookups: a missing id yields null, so the holder's fields may be null after
    // binding.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the holder's fields can still be cleared after the stored
    // reference is set to null.
    TotalSpendingRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
  }
}
