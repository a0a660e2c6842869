/*
 * Connects a LanguageSettingsEditFragment to its inflated layout: mSpinner gets the spinner with
 * id language, and taps on save and on cancel are both routed to onButtonClick with the tapped
 * view. The button views are remembered so unbind can clear their listeners after nulling the
 * spinner field; a second unbind throws.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds the language spinner and the save and cancel clicks of LanguageSettingsEditFragment.
 */
public class LanguageSettingsEditFragment_ViewBinding implements Unbinder {
  private LanguageSettingsEditFragment target;

  private View saveView;
  private View cancelView;

  @UiThread
  public LanguageSettingsEditFragment_ViewBinding(final LanguageSettingsEditFragment target, View source) {
    this.target = target;

    View view;
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.language, "field 'mSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
    saveView = view;
    // Debouncing ignores a tap arriving before clicks are re-enabled on the main thread, so one
    // fast double tap saves or cancels only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
    cancelView = view;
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
    LanguageSettingsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;

    // Listeners are cleared because each one captures the fragment and would keep it reachable
    // through the view.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
