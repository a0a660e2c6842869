/*
 * Copies four views from an inflated category row into a CategoryRenderViewHolder, each found by
 * id, with absent views tolerated. unbind nulls those same four fields and forgets the target.
 * Calling unbind twice throws.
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

import net.londatiga.android.FlowLayout;

public class CategoryRenderViewHolder_ViewBinding implements Unbinder {
  private CategoryRenderViewHolder target;

  @UiThread
  public CategoryRenderViewHolder_ViewBinding(CategoryRenderViewHolder target, View source) {
    this.target = target;

    // A missing id leaves the field null rather than failing; the order of these lookups has no
    // effect, since each one is independent.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.colorStrip = Utils.findOptionalViewAsType(source, R.id.color_strip, "field 'colorStrip'", CircleImageView.class);
    target.flowLayout = Utils.findOptionalViewAsType(source, R.id.flow, "field 'flowLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryRenderViewHolder target = this.target;
    // Throws on a repeated call, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.colorStrip = null;
    target.flowLayout = null;
  }
}
