/*
 * Row holder for one transaction entry, with four optional text views and a CircleImageView icon
 * bound by Butter Knife. Unlike the balance rows, it keeps the base class's isClickable.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTransaction extends MyViewHolder {

  @Nullable
  @BindView(R.id.text1)
  public TextView text1;

  @Nullable
  @BindView(R.id.text2)
  public TextView text2;

  @Nullable
  @BindView(R.id.remarks)
  public TextView textRemarks;

  @Nullable
  @BindView(R.id.status)
  public TextView textStatus;

  /**
   * CircleImageView comes from the coloriconpicker library; the binding looks it up by type, just
   * like the text fields.
   */
  @Nullable
  @BindView(R.id.icon)
  public CircleImageView icon;

  public VHTransaction(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  public VHTransaction(View v, ClickListener listener) {
    super(v, listener);
    ButterKnife.bind(this, v);
  }
}
