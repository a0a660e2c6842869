/*
 * Fills a ProjectTransactionRenderViewHolder's fields from its row. Five views are looked up under
 * the source view and five drawables are loaded through the source view's context. unbind drops
 * the target and nulls the view fields, so one binding object cannot clear the holder twice.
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

public class ProjectTransactionRenderViewHolder_ViewBinding implements Unbinder {
  private ProjectTransactionRenderViewHolder target;

  @UiThread
  public ProjectTransactionRenderViewHolder_ViewBinding(
      ProjectTransactionRenderViewHolder target, View source) {
    this.target = target;

    // Each view is optional, so a layout that omits one of these ids leaves that field null and
    // callers must check before use.
    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.textRemarks = Utils.findOptionalViewAsType(source, R.id.remarks, "field 'textRemarks'", TextView.class);
    target.textStatus = Utils.findOptionalViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);

    // Drawables are resolved through the row view's own context.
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
    ProjectTransactionRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five view fields are reset here; the five drawable fields keep the values set in
    // the constructor.
    target.text1 = null;
    target.text2 = null;
    target.textRemarks = null;
    target.textStatus = null;
    target.icon = null;
  }
}
