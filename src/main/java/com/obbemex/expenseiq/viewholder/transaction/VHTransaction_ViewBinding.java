/*
 * Butter Knife binding for VHTransaction. The constructor fills the five row fields from the item
 * view, and unbind sets them back to null and forgets the holder, after which it cannot be called
 * again.
 */
package com.obbemex.expenseiq.viewholder.transaction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class VHTransaction_ViewBinding implements Unbinder {
  private VHTransaction target;

  @UiThread
  public VHTransaction_ViewBinding(VHTransaction target, View source) {
    this.target = target;

    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    // Field names differ from ids here: textRemarks binds R.id.remarks and textStatus binds
    // R.id.status.
    target.textRemarks = Utils.findOptionalViewAsType(source, R.id.remarks, "field 'textRemarks'", TextView.class);
    target.textStatus = Utils.findOptionalViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    // The icon lookup checks for CircleImageView, so a view of another class under R.id.icon fails
    // binding.
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VHTransaction target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.textRemarks = null;
    target.textStatus = null;
    target.icon = null;
  }
}
