/*
 * Non-clickable row holder with an optional label and value view, the smallest of the balance
 * rows, bound by Butter Knife in either constructor.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTranTotalBalance extends MyViewHolder {

  @Nullable
  @BindView(R.id.total_balance_label)
  public TextView totalBalanceLabel;

  @Nullable
  @BindView(R.id.total_balance_value)
  public TextView totalBalanceValue;

  public VHTranTotalBalance(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  /**
   * The listener goes to MyViewHolder; because isClickable is false here, its effect depends on
   * the base class.
   */
  public VHTranTotalBalance(View v, ClickListener listener) {
    super(v, listener);
    ButterKnife.bind(this, v);
  }

  @Override
  protected boolean isClickable() {
    return false;
  }
}
