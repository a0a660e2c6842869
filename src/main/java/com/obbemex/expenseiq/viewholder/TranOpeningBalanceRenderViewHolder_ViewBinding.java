/*
 * Fills and clears the three TextView fields of TranOpeningBalanceRenderViewHolder. The
 * constructor looks each view up by id under the source view, and unbind drops the references and
 * refuses a second call.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class TranOpeningBalanceRenderViewHolder_ViewBinding implements Unbinder {
  private TranOpeningBalanceRenderViewHolder target;

  @UiThread
  public TranOpeningBalanceRenderViewHolder_ViewBinding(
      TranOpeningBalanceRenderViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType yields null when the id is missing from the layout instead of
    // throwing, which matches the @Nullable fields; a view of another type under the id still
    // fails the lookup.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
    target.totalBalanceSubLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_label, "field 'totalBalanceSubLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranOpeningBalanceRenderViewHolder target = this.target;
    // Clearing target before the fields means a repeated unbind throws, so each binding may be
    // unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
    target.totalBalanceSubLabel = null;
  }
}
