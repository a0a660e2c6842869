/*
 * Links a ShortcutCompactRenderViewHolder to its row view: text1, text3 and icon are looked up
 * under the source view and stored on the holder, then cleared again by unbind.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.R;

public class ShortcutCompactRenderViewHolder_ViewBinding implements Unbinder {
  private ShortcutCompactRenderViewHolder target;

  @UiThread
  public ShortcutCompactRenderViewHolder_ViewBinding(
      ShortcutCompactRenderViewHolder target, View source) {
    this.target = target;

    // An optional lookup returns null for an absent id, but a view present with the wrong type
    // still throws.
    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text3 = Utils.findOptionalViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", RatioRoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShortcutCompactRenderViewHolder target = this.target;
    // Guards against clearing twice; the stored target is dropped before the fields are nulled, so
    // the binding counts as spent from this call on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text3 = null;
    target.icon = null;
  }
}
