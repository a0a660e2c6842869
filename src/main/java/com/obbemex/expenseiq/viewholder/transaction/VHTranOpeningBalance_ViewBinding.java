/*
 * Butter Knife binding for VHTranOpeningBalance. The constructor copies the three optional
 * TextViews from the row view into the holder, and unbind nulls them so the holder no longer keeps
 * the views.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class VHTranOpeningBalance_ViewBinding implements Unbinder {
  private VHTranOpeningBalance target;

  @UiThread
  public VHTranOpeningBalance_ViewBinding(VHTranOpeningBalance target, View source) {
    this.target = target;

    // A missing id leaves the field null rather than failing, which is why each target field is
    // @Nullable.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
    target.totalBalanceSubLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_label, "field 'totalBalanceSubLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHTranOpeningBalance target = this.target;
    // Unbind is allowed once; the second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
    target.totalBalanceSubLabel = null;
  }
}
