/*
 * Binds all seven views of AccountInfoRenderViewHolder by id from the source view; each lookup is
 * optional and leaves its field null when the id is absent. unbind nulls the same seven fields, so
 * a field added to the holder must be added to both places.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.R;

public class AccountInfoRenderViewHolder_ViewBinding implements Unbinder {
  private AccountInfoRenderViewHolder target;

  @UiThread
  public AccountInfoRenderViewHolder_ViewBinding(AccountInfoRenderViewHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findOptionalViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.leftText = Utils.findOptionalViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", RatioRoundedImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", RoundCornerProgressBar.class);
    // The field is named panel but is bound from R.id.progress_panel.
    target.panel = Utils.findOptionalViewAsType(source, R.id.progress_panel, "field 'panel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInfoRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeat unbind throw rather than run twice.
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.leftText = null;
    target.icon = null;
    target.progressBar = null;
    target.panel = null;
  }
}
