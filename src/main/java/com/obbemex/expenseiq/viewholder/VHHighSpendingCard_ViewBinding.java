/*
 * The constructor finds the framework list view under source and stores it, typed as a
 * LinearLayout, in the holder's mList; unbind() releases that field and the holder.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the optional list of VHHighSpendingCard.
 */
public class VHHighSpendingCard_ViewBinding implements Unbinder {
  private VHHighSpendingCard target;

  @UiThread
  public VHHighSpendingCard_ViewBinding(VHHighSpendingCard target, View source) {
    this.target = target;

    // This is the framework id android.R.id.list, not an app id; a layout without it leaves mList
    // null.
    target.mList = Utils.findOptionalViewAsType(source, android.R.id.list, "field 'mList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHHighSpendingCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
