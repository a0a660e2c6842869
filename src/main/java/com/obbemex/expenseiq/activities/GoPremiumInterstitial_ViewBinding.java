/*
 * Binds GoPremiumInterstitial's feature text view and sends clicks on its start and close views to
 * onButtonClick through ButterKnife's debouncing listener. unbind clears the field and both
 * listeners, and it throws if called a second time.
 */
package com.obbemex.expenseiq.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class GoPremiumInterstitial_ViewBinding implements Unbinder {
  private GoPremiumInterstitial target;

  private View closeView;

  private View startView;

  @UiThread
  public GoPremiumInterstitial_ViewBinding(GoPremiumInterstitial target) {
    // The one-argument form binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoPremiumInterstitial_ViewBinding(final GoPremiumInterstitial target, View source) {
    this.target = target;

    View view;
    target.upgradedFeatures = Utils.findRequiredViewAsType(source, R.id.upgraded_features, "field 'upgradedFeatures'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onButtonClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start, "method 'onButtonClick'");
    startView = view;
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
    GoPremiumInterstitial target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upgradedFeatures = null;

    closeView.setOnClickListener(null);
    closeView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
