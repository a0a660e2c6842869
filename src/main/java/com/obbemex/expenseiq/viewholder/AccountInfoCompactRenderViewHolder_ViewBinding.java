/*
 * Binds text1, text3 and icon of AccountInfoCompactRenderViewHolder from the source view by id,
 * each optional and left null when its id is absent. unbind nulls all three and clears the target,
 * so a second call throws IllegalStateException.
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

public class AccountInfoCompactRenderViewHolder_ViewBinding implements Unbinder {
  private AccountInfoCompactRenderViewHolder target;

  @UiThread
  public AccountInfoCompactRenderViewHolder_ViewBinding(AccountInfoCompactRenderViewHolder target,
      View source) {
    this.target = target;

    // R.id.text2 is not looked up, so this compact row has no second text line.
    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text3 = Utils.findOptionalViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", RatioRoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInfoCompactRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text3 = null;
    target.icon = null;
  }
}
