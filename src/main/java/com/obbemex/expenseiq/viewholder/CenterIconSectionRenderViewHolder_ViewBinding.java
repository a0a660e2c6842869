/*
 * Finds the section text and icon views by id in an inflated section row and stores them on a
 * CenterIconSectionRenderViewHolder. unbind clears both fields and the target, and a second unbind
 * call is rejected.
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

public class CenterIconSectionRenderViewHolder_ViewBinding implements Unbinder {
  private CenterIconSectionRenderViewHolder target;

  @UiThread
  public CenterIconSectionRenderViewHolder_ViewBinding(CenterIconSectionRenderViewHolder target,
      View source) {
    this.target = target;

    // Both lookups tolerate a missing id and leave the field null in that case.
    target.title = Utils.findOptionalViewAsType(source, R.id.section_text, "field 'title'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.section_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterIconSectionRenderViewHolder target = this.target;
    // Throws when the bindings were already released by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
  }
}
