/*
 * Fills VHBillReminderCard's container field and empty-state field from the given view tree, and
 * unbind empties both.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VHBillReminderCard_ViewBinding implements Unbinder {
  private VHBillReminderCard target;

  @UiThread
  public VHBillReminderCard_ViewBinding(VHBillReminderCard target, View source) {
    this.target = target;

    target.layout = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'layout'", LinearLayout.class);
    // mEmpty is a plain View field, so a direct lookup works with no cast. It yields null when the
    // id is absent.
    target.mEmpty = source.findViewById(android.R.id.empty);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHBillReminderCard target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mEmpty = null;
  }
}
