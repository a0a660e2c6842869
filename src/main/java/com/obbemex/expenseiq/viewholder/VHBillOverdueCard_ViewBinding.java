/*
 * Copies three optional text views from a card's view tree into a VHBillOverdueCard, then clears
 * them again on unbind. The constructor does every lookup in one pass. unbind reverses that work
 * and may run only once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class VHBillOverdueCard_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which marks the binding as used up.
   */
  private VHBillOverdueCard target;

  @UiThread
  public VHBillOverdueCard_ViewBinding(VHBillOverdueCard target, View source) {
    this.target = target;

    // This is an optional lookup. An absent id leaves the field null. A view of another type
    // throws IllegalStateException, and the message names the quoted field.
    target.totalValue = Utils.findOptionalViewAsType(source, R.id.total_value, "field 'totalValue'", TextView.class);
    target.totalLabel = Utils.findOptionalViewAsType(source, R.id.total_label, "field 'totalLabel'", TextView.class);
    target.numOfBills = Utils.findOptionalViewAsType(source, R.id.numOfBills, "field 'numOfBills'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHBillOverdueCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalValue = null;
    target.totalLabel = null;
    target.numOfBills = null;
  }
}
