/*
 * Looks up the five optional views of TransactionRenderViewHolder by id and loads its five
 * drawables through the source view's context. unbind later clears only the view fields, leaving
 * the drawables on the holder, and a second unbind throws.
 */
package com.obbemex.expenseiq.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class TransactionRenderViewHolder_ViewBinding implements Unbinder {
  private TransactionRenderViewHolder target;

  @UiThread
  public TransactionRenderViewHolder_ViewBinding(TransactionRenderViewHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.textRemarks = Utils.findOptionalViewAsType(source, R.id.remarks, "field 'textRemarks'", TextView.class);
    target.textStatus = Utils.findOptionalViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    // The view under icon must be a CircleImageView; another view type fails the typed lookup
    // instead of yielding null.
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
    // Using the row view's context makes ContextCompat resolve the drawables against that view's
    // theme and configuration.
    Context context = source.getContext();
    target.mNoteIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_note);
    target.mRepeatIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reload);
    target.mClearedIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_cleared);
    target.mReconciledIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reconciled);
    target.mPhotoIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_photo);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; mNoteIcon and the other drawables keep their values after
    // unbind.
    target.text1 = null;
    target.text2 = null;
    target.textRemarks = null;
    target.textStatus = null;
    target.icon = null;
  }
}
