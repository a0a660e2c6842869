/*
 * Resolves all nine VHCountDownCard views as required lookups, assigns them to the holder, and
 * clears all nine on unbind. Unlike the optional bindings in this package, a missing id stops
 * construction with IllegalStateException naming the field.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class VHCountDownCard_ViewBinding implements Unbinder {
  private VHCountDownCard target;

  @UiThread
  public VHCountDownCard_ViewBinding(VHCountDownCard target, View source) {
    this.target = target;

    // Required lookup: it throws IllegalStateException mentioning field 'discount' if
    // R.id.discount is absent. It also throws if the view found is not a RobotoTextView.
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", RobotoTextView.class);
    target.discountDesc = Utils.findRequiredViewAsType(source, R.id.discount_description, "field 'discountDesc'", RobotoTextView.class);
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", RobotoTextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", RobotoTextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutes'", RobotoTextView.class);
    target.seconds = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'seconds'", RobotoTextView.class);
    // The closeButton field is typed View, so this lookup only checks that the view exists and
    // does no cast.
    target.closeButton = Utils.findRequiredView(source, R.id.close, "field 'closeButton'");
    target.background = Utils.findRequiredViewAsType(source, R.id.promo_background, "field 'background'", ViewGroup.class);
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promo_icon, "field 'promoIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be cleared before the views are released. A
    // repeated unbind then hits the null check and throws.
    VHCountDownCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discount = null;
    target.discountDesc = null;
    target.days = null;
    target.hours = null;
    target.minutes = null;
    target.seconds = null;
    target.closeButton = null;
    target.background = null;
    target.promoIcon = null;
  }
}
