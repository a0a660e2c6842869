/*
 * Copies six views from an inflated budget row layout into the matching fields of a
 * BudgetRenderViewHolder, each looked up by resource id. The lookups accept a missing view. unbind
 * clears the same six fields and the stored target, so each binding object can be unbound only
 * once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class BudgetRenderViewHolder_ViewBinding implements Unbinder {
  private BudgetRenderViewHolder target;

  @UiThread
  public BudgetRenderViewHolder_ViewBinding(BudgetRenderViewHolder target, View source) {
    this.target = target;

    // Each lookup yields null when the id is absent, matching the @Nullable declarations on the
    // holder; a view of the wrong class still causes a failure.
    target.bar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'bar'", RoundCornerProgressBar.class);
    target.leftText = Utils.findOptionalViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.iconView = Utils.findOptionalViewAsType(source, R.id.icon, "field 'iconView'", CircleImageView.class);
    target.rightText = Utils.findOptionalViewAsType(source, R.id.rightText, "field 'rightText'", TextView.class);
    target.budgetText = Utils.findOptionalViewAsType(source, R.id.bottomLeft, "field 'budgetText'", TextView.class);
    target.remainingText = Utils.findOptionalViewAsType(source, R.id.bottomRight, "field 'remainingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BudgetRenderViewHolder target = this.target;
    // Guards against unbinding twice; the target is cleared on the next line before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six fields are nulled so the holder no longer references the row's views.
    target.bar = null;
    target.leftText = null;
    target.iconView = null;
    target.rightText = null;
    target.budgetText = null;
    target.remainingText = null;
  }
}
