/*
 * Connects an OtherSettingsEditFragment to its layout: the spinner with id sound_fx_enable_disable
 * goes into mSoundFxEnableDisable, and the cancel and save views, bound in that order, both send
 * taps to onButtonClick. Both views stay in fields until unbind removes their listeners and nulls
 * the spinner field; unbind works once and throws on any later call.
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
 * Binds the sound spinner and the save and cancel clicks of OtherSettingsEditFragment.
 */
public class OtherSettingsEditFragment_ViewBinding implements Unbinder {
  private OtherSettingsEditFragment target;

  private View cancelView;
  private View saveView;

  @UiThread
  public OtherSettingsEditFragment_ViewBinding(final OtherSettingsEditFragment target, View source) {
    this.target = target;

    View view;
    target.mSoundFxEnableDisable = Utils.findRequiredViewAsType(source, R.id.sound_fx_enable_disable, "field 'mSoundFxEnableDisable'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClick'");
    cancelView = view;
    // A tap landing before the main thread re-enables clicks is dropped, so rapid taps give one
    // onButtonClick call, which receives the tapped view to tell cancel from save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onButtonClick'");
    saveView = view;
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
    OtherSettingsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSoundFxEnableDisable = null;

    // Taking the listeners off drops the views' references to the fragment captured by each
    // listener.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
