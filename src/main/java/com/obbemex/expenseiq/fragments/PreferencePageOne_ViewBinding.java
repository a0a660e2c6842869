/*
 * Binds the preferences page's language spinner and currency text view, and routes debounced
 * clicks on the currency view to the page's onClick. currencyView keeps the clicked view so that
 * unbind can still remove the listener after the target's fields are nulled.
 */
package com.obbemex.expenseiq.fragments;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

/**
 * Binds the language spinner and the currency label, whose click calls onClick.
 */
public class PreferencePageOne_ViewBinding implements Unbinder {
  private PreferencePageOne target;

  private View currencyView;

  @UiThread
  public PreferencePageOne_ViewBinding(final PreferencePageOne target, View source) {
    this.target = target;

    View view;
    target.language = Utils.findRequiredViewAsType(source, R.id.language, "field 'language'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.currency, "field 'currency' and method 'onClick'");
    // castView checks that the view already found is a RobotoTextView; any other type throws with
    // the field named.
    target.currency = Utils.castView(view, R.id.currency, "field 'currency'", RobotoTextView.class);
    currencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferencePageOne target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.language = null;
    target.currency = null;

    // Dropping the listener releases the anonymous class, which holds the page through the final
    // target.
    currencyView.setOnClickListener(null);
    currencyView = null;
  }
}
