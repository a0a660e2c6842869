/*
 * Non-clickable row holder with one optional text view that Butter Knife binds in the constructor.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public class VHTranNotFound extends MyViewHolder {

  /**
   * The field is named title but binds the view with id section_text.
   */
  @Nullable
  @BindView(R.id.section_text)
  public TextView title;

  public VHTranNotFound(View v) {
    super(v);
    ButterKnife.bind(this, v);
  }

  @Override
  protected boolean isClickable() {
    return false;
  }
}
