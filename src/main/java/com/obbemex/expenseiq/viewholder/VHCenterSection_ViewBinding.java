/*
 * Looks up section_text under source in the constructor and assigns it to the holder's title;
 * unbind() nulls that reference so the holder no longer points at the view.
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
 * Binds the optional section text of VHCenterSection.
 */
public class VHCenterSection_ViewBinding implements Unbinder {
  private VHCenterSection target;

  @UiThread
  public VHCenterSection_ViewBinding(VHCenterSection target, View source) {
    this.target = target;

    // The lookup is optional: a layout lacking section_text leaves title null instead of throwing.
    target.title = Utils.findOptionalViewAsType(source, R.id.section_text, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHCenterSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
