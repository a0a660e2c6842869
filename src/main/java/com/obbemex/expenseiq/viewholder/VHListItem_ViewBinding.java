/*
 * The constructor fills the holder's title, subTitle and icon from the title, subtitle and icon
 * ids under source; unbind() nulls all three and the holder link, and may run only once.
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

/**
 * Binds the optional title, subtitle and icon of VHListItem.
 */
public class VHListItem_ViewBinding implements Unbinder {
  private VHListItem target;

  @UiThread
  public VHListItem_ViewBinding(VHListItem target, View source) {
    this.target = target;

    // Each lookup is optional and independent, so a row layout may omit any of the three views and
    // that field stays null.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.icon = null;
  }
}
