/*
 * Connects a PremiumFeatureDialog to its inflated view. The constructor finds both buttons by id,
 * stores them in the dialog's fields and installs click listeners that call onButtonClick. It also
 * keeps the button views itself, so unbind can detach their listeners and drop every reference. A
 * second unbind throws.
 */
package com.obbemex.expenseiq.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoButton;
import com.obbemex.expenseiq.R;

public class PremiumFeatureDialog_ViewBinding implements Unbinder {
  private PremiumFeatureDialog target;

  private View view7f09025e;

  private View view7f0903b1;

  @UiThread
  public PremiumFeatureDialog_ViewBinding(final PremiumFeatureDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.not_now_button, "field 'notNowButton' and method 'onButtonClick'");
    target.notNowButton = Utils.castView(view, R.id.not_now_button, "field 'notNowButton'", RobotoButton.class);
    view7f09025e = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a double tap does
    // not run onButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unlock_button, "field 'unlockButton' and method 'onButtonClick'");
    target.unlockButton = Utils.castView(view, R.id.unlock_button, "field 'unlockButton'", RobotoButton.class);
    view7f0903b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumFeatureDialog target = this.target;
    // Clearing target before anything else makes a repeated unbind throw instead of acting on
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notNowButton = null;
    target.unlockButton = null;

    view7f09025e.setOnClickListener(null);
    view7f09025e = null;
    view7f0903b1.setOnClickListener(null);
    view7f0903b1 = null;
  }
}
