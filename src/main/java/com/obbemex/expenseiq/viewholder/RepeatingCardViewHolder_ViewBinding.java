/*
 * Attaches a RepeatingCardViewHolder to its card layout: the constructor resolves twelve ids under
 * the source view and writes each result into the holder, while unbind sets all twelve back to
 * null. RepeatingReminderCardViewHolder declares no bound fields, so ButterKnife.bind on that
 * subclass falls back to this binding.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class RepeatingCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; that null marks the binding as spent.
   */
  private RepeatingCardViewHolder target;

  @UiThread
  public RepeatingCardViewHolder_ViewBinding(RepeatingCardViewHolder target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view of another type makes the constructor throw with the
    // field name in the message, so a layout that drops one of these views fails at bind time
    // rather than on first use.
    target.categoryIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'categoryIcon'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.accountLabel = Utils.findRequiredViewAsType(source, R.id.account_label, "field 'accountLabel'", RobotoTextView.class);
    target.accountValue = Utils.findRequiredViewAsType(source, R.id.account_value, "field 'accountValue'", RobotoTextView.class);
    target.nextDateValue = Utils.findRequiredViewAsType(source, R.id.next_date_value, "field 'nextDateValue'", RobotoTextView.class);
    target.noRepeatsValue = Utils.findRequiredViewAsType(source, R.id.no_repeats_value, "field 'noRepeatsValue'", RobotoTextView.class);
    target.frequencyValue = Utils.findRequiredViewAsType(source, R.id.frequency_value, "field 'frequencyValue'", RobotoTextView.class);
    target.amountPaidValue = Utils.findRequiredViewAsType(source, R.id.amount_paid_value, "field 'amountPaidValue'", RobotoTextView.class);
    target.payableValue = Utils.findRequiredViewAsType(source, R.id.payable_value, "field 'payableValue'", RobotoTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeatingCardViewHolder target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryIcon = null;
    target.title = null;
    target.subtitle = null;
    target.currency = null;
    target.amount = null;
    target.accountLabel = null;
    target.accountValue = null;
    target.nextDateValue = null;
    target.noRepeatsValue = null;
    target.frequencyValue = null;
    target.amountPaidValue = null;
    target.payableValue = null;
  }
}
