/*
 * Constructing it fills the holder's label from the given view; unbind nulls label and drops its
 * reference to the holder, so each binding unbinds once.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

/**
 * Binds the optional label of TranAdvanceSearchRenderViewHolder.
 */
public class TranAdvanceSearchRenderViewHolder_ViewBinding implements Unbinder {
  private TranAdvanceSearchRenderViewHolder target;

  @UiThread
  public TranAdvanceSearchRenderViewHolder_ViewBinding(TranAdvanceSearchRenderViewHolder target, View source) {
    this.target = target;

    // If the view has no label id, label stays null and construction still succeeds.
    target.label = Utils.findOptionalViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranAdvanceSearchRenderViewHolder target = this.target;
    // Throws on a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
