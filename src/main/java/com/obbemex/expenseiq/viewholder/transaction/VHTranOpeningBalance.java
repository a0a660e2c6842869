/*
 * Non-clickable row holder with three optional balance text views; it uses the same total_balance
 * ids as VHTranEndingBalance but has no sub value.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTranOpeningBalance extends MyViewHolder {

  @Nullable
  @BindView(R.id.total_balance_label)
  public TextView totalBalanceLabel;

  @Nullable
  @BindView(R.id.total_balance_value)
  public TextView totalBalanceValue;

  @Nullable
  @BindView(R.id.total_balance_sub_label)
  public TextView totalBalanceSubLabel;

  public VHTranOpeningBalance(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  /**
   * Both constructors bind after super, so the fields are set before any caller reads them; the
   * listener goes only to the base class.
   */
  public VHTranOpeningBalance(View v, ClickListener listener) {
    super(v, listener);
    ButterKnife.bind(this, v);
  }

  @Override
  protected boolean isClickable() {
    return false;
  }
}
