/*
 * Non-clickable row holder with one optional label that Butter Knife binds in the constructor.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTranAdvanceSearch extends MyViewHolder {

  @Nullable
  @BindView(R.id.label)
  public TextView label;

  /**
   * Binding runs after super(v); label stays null when the layout has no R.id.label.
   */
  public VHTranAdvanceSearch(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  @Override
  protected boolean isClickable() {
    return false;
  }
}
