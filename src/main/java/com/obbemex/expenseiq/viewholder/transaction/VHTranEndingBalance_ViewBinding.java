/*
 * Butter Knife binding for VHTranEndingBalance. The constructor looks up the four balance
 * TextViews in the row view and stores them on the holder, and unbind clears them and drops the
 * holder reference.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class VHTranEndingBalance_ViewBinding implements Unbinder {
  private VHTranEndingBalance target;

  @UiThread
  public VHTranEndingBalance_ViewBinding(VHTranEndingBalance target, View source) {
    this.target = target;

    // Optional lookups return null when an id is absent, which matches the @Nullable fields; a
    // view of another type fails the lookup instead.
    target.totalBalanceLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_label, "field 'totalBalanceLabel'", TextView.class);
    target.totalBalanceValue = Utils.findOptionalViewAsType(source, R.id.total_balance_value, "field 'totalBalanceValue'", TextView.class);
    target.totalBalanceSubLabel = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_label, "field 'totalBalanceSubLabel'", TextView.class);
    target.totalBalanceSubValue = Utils.findOptionalViewAsType(source, R.id.total_balance_sub_value, "field 'totalBalanceSubValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHTranEndingBalance target = this.target;
    // Clearing target first makes unbind single-use: a second call sees null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.totalBalanceLabel = null;
    target.totalBalanceValue = null;
    target.totalBalanceSubLabel = null;
    target.totalBalanceSubValue = null;
  }
}
