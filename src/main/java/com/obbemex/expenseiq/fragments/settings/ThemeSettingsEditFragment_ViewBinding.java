/*
 * Routes taps on the save and cancel views of a ThemeSettingsEditFragment to its onButtonClick,
 * passing the tapped view. No fields of the fragment are set; the binding keeps only the two
 * views, and unbind removes their listeners once, throwing on any later call.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds the save and cancel clicks of ThemeSettingsEditFragment.
 */
public class ThemeSettingsEditFragment_ViewBinding implements Unbinder {
  private ThemeSettingsEditFragment target;

  private View saveView;
  private View cancelView;

  @UiThread
  public ThemeSettingsEditFragment_ViewBinding(final ThemeSettingsEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
    saveView = view;
    // Debouncing discards a tap that arrives before clicks are re-enabled on the main thread, so a
    // double tap acts once.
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
    ThemeSettingsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener captures the fragment, so clearing it keeps the views from holding the
    // fragment after unbind.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
