/*
 * Sets the RobotoTextView status field of VHAccountStatusCard from the source view and clears it
 * on unbind, which may run only once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class VHAccountStatusCard_ViewBinding implements Unbinder {
  private VHAccountStatusCard target;

  @UiThread
  public VHAccountStatusCard_ViewBinding(VHAccountStatusCard target, View source) {
    this.target = target;

    // The view under status must be a RobotoTextView; a plain TextView there would fail the typed
    // lookup rather than yield null.
    target.mStatus = Utils.findOptionalViewAsType(source, R.id.status, "field 'mStatus'", RobotoTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHAccountStatusCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatus = null;
  }
}
