/*
 * Fills UpcomingBillRenderViewHolder from its row view: five optional text views by id, three
 * drawables through ContextCompat and four strings from the view's Resources. unbind clears only
 * the five view references and throws if called a second time.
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

import com.obbemex.expenseiq.R;

public class UpcomingBillRenderViewHolder_ViewBinding implements Unbinder {
  private UpcomingBillRenderViewHolder target;

  @UiThread
  public UpcomingBillRenderViewHolder_ViewBinding(
      UpcomingBillRenderViewHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findOptionalViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.remarksText = Utils.findOptionalViewAsType(source, R.id.remarks, "field 'remarksText'", TextView.class);
    target.day = Utils.findOptionalViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month = Utils.findOptionalViewAsType(source, R.id.month, "field 'month'", TextView.class);
    // Both the drawables and the strings come from the row view's context, so they follow that
    // view's theme and locale configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mNoteIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_note);
    target.mRepeatIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reload);
    target.mPhotoIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_photo);
    // Resources.getString throws when the id does not exist, so unlike the optional views these
    // strings must be present.
    target.dueToday = res.getString(R.string.due_today);
    target.due_in_x_days = res.getString(R.string.due_in_x_days);
    target.x_days_past_due = res.getString(R.string.x_days_past_due);
    target.paid_on = res.getString(R.string.paid_on);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingBillRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are nulled; the drawables and strings stay on the holder after unbind.
    target.text1 = null;
    target.text2 = null;
    target.remarksText = null;
    target.day = null;
    target.month = null;
  }
}
