/*
 * Fills navView, promoPanel and promotionTextSwitcher of the navigation menu fragment from the
 * root view and nulls all three on unbind. Each lookup is required, and a second unbind throws.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.obbemex.components.MyTextSwitcher;
import com.obbemex.expenseiq.R;

/**
 * Binds the navigation view, the promo panel and its text switcher of NavigationMenuFragment.
 */
public class NavigationMenuFragment_ViewBinding implements Unbinder {
  private NavigationMenuFragment target;

  @UiThread
  public NavigationMenuFragment_ViewBinding(NavigationMenuFragment target, View source) {
    this.target = target;

    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    // promoPanel must be a FrameLayout in the layout, or the typed lookup fails.
    target.promoPanel = Utils.findRequiredViewAsType(source, R.id.promo_panel, "field 'promoPanel'", FrameLayout.class);
    // The text switcher is found under R.id.change_subscription_plan, an id whose name differs
    // from the field's; renaming either one must keep this lookup in step.
    target.promotionTextSwitcher = Utils.findRequiredViewAsType(source, R.id.change_subscription_plan, "field 'promotionTextSwitcher'", MyTextSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navView = null;
    target.promoPanel = null;
    target.promotionTextSwitcher = null;
  }
}
