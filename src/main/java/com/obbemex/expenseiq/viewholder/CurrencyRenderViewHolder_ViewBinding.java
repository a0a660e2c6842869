/*
 * Copies the two text views and the icon of a currency row layout into a CurrencyRenderViewHolder
 * by id, allowing any of them to be missing. unbind clears these three fields and the target, and
 * it throws if called again.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class CurrencyRenderViewHolder_ViewBinding implements Unbinder {
  private CurrencyRenderViewHolder target;

  @UiThread
  public CurrencyRenderViewHolder_ViewBinding(CurrencyRenderViewHolder target, View source) {
    this.target = target;

    // A null result here means the layout lacks that id; a view of another type still makes the
    // lookup fail.
    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyRenderViewHolder target = this.target;
    // A second unbind call fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.icon = null;
  }
}
