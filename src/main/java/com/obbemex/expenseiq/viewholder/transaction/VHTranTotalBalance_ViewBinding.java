/*
 * Butter Knife binding for VHTranTotalBalance that sets the label and value fields from the row
 * view and clears them again on unbind.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class VHTranTotalBalance_ViewBinding implements Unbinder {
  private VHTranTotalBalance target;

  @UiThread
  public VHTranTotalBalance_ViewBinding(VHTranTotalBalance target, View source) {
    this.target = target;

    // Both lookups are optional, so a layout without these ids yields null fields.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHTranTotalBalance target = this.target;
    // A null target means unbind already ran; calling it again throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
  }
}
