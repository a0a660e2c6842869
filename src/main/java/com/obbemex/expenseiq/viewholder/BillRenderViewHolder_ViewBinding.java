/*
 * Connects a bill row holder to its inflated layout and to resources from that layout's context.
 * The constructor looks up four views by id and stores them in the holder's fields. It also loads
 * three small indicator drawables and four due-status strings. unbind later drops the view
 * references, and it works only once per binding object.
 */
package com.obbemex.expenseiq.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;

public class BillRenderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets this to null, which is how a repeated unbind call
   * is detected.
   */
  private BillRenderViewHolder target;

  @UiThread
  public BillRenderViewHolder_ViewBinding(BillRenderViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the layout has no view with this id, so a layout
    // may leave out any of these four views. A view that exists with an incompatible type still
    // fails the lookup.
    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.remarksText = Utils.findOptionalViewAsType(source, R.id.remarks, "field 'remarksText'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", CircleImageView.class);
    // The drawables and strings are resolved through the row view's own context, so they follow
    // that context's theme and locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mNoteIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_note);
    target.mRepeatIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reload);
    target.mPhotoIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_photo);
    target.dueToday = res.getString(R.string.due_today);
    target.due_in_x_days = res.getString(R.string.due_in_x_days);
    target.x_days_past_due = res.getString(R.string.x_days_past_due);
    target.paid_on = res.getString(R.string.paid_on);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillRenderViewHolder target = this.target;
    // A second unbind call lands here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four view fields are cleared; the drawables and strings set in the constructor stay
    // on the holder.
    target.text1 = null;
    target.text2 = null;
    target.remarksText = null;
    target.icon = null;
  }
}
