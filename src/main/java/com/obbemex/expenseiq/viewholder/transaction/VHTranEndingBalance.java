/*
 * Non-clickable row holder whose four optional text fields are filled by
 * VHTranEndingBalance_ViewBinding when ButterKnife.bind runs in either constructor.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTranEndingBalance extends MyViewHolder {

  @Nullable
  @BindView(R.id.total_balance_label)
  public TextView totalBalanceLabel;

  @Nullable
  @BindView(R.id.total_balance_value)
  public TextView totalBalanceValue;

  @Nullable
  @BindView(R.id.total_balance_sub_label)
  public TextView totalBalanceSubLabel;

  @Nullable
  @BindView(R.id.total_balance_sub_value)
  public TextView totalBalanceSubValue;

  public VHTranEndingBalance(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  /**
   * Binds the same way as the one-argument constructor but hands the listener to the base class;
   * isClickable still returns false, so what the listener does rests on MyViewHolder.
   */
  public VHTranEndingBalance(View v, ClickListener listener) {
    super(v, listener);
    ButterKnife.bind(this, v);
  }

  @Override
  protected boolean isClickable() {
    return false;
  }
}
