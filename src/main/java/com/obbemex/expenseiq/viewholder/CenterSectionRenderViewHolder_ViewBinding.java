/*
 * Constructing it fills the holder's title from the given view; unbind nulls that field and
 * detaches the holder, so it may be called only once per binding.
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
 * Binds the optional section text of CenterSectionRenderViewHolder.
 */
public class CenterSectionRenderViewHolder_ViewBinding implements Unbinder {
  private CenterSectionRenderViewHolder target;

  @UiThread
  public CenterSectionRenderViewHolder_ViewBinding(CenterSectionRenderViewHolder target, View source) {
    this.target = target;

    // A layout without section_text leaves title null rather than throwing.
    target.title = Utils.findOptionalViewAsType(source, R.id.section_text, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterSectionRenderViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
