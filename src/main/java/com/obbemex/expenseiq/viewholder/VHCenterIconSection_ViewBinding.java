/*
 * Assigns VHCenterIconSection's title and icon from the source tree and nulls both on unbind. The
 * holder's initialize runs after this constructor and depends on icon having been set here.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.expenseiq.R;

public class VHCenterIconSection_ViewBinding implements Unbinder {
  private VHCenterIconSection target;

  @UiThread
  public VHCenterIconSection_ViewBinding(VHCenterIconSection target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.section_text, "field 'title'", TextView.class);
    // Optional lookup: a layout without section_icon leaves icon null here.
    target.icon = Utils.findOptionalViewAsType(source, R.id.section_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHCenterIconSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
  }
}
