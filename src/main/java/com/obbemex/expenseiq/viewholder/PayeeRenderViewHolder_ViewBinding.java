/*
 * Constructing it fills three holder fields from the given item view, each left null when that id
 * is absent; unbind nulls them again and drops the holder, after which a second unbind throws.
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

/**
 * Binds the optional title, subtitle and color strip of PayeeRenderViewHolder.
 */
public class PayeeRenderViewHolder_ViewBinding implements Unbinder {
  private PayeeRenderViewHolder target;

  @UiThread
  public PayeeRenderViewHolder_ViewBinding(PayeeRenderViewHolder target, View source) {
    this.target = target;

    // The ids are looked up independently, so any subset of the three may be null, e.g. a layout
    // with only title gives null subTitle and colorStrip.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.colorStrip = Utils.findOptionalViewAsType(source, R.id.color_strip, "field 'colorStrip'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayeeRenderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.colorStrip = null;
  }
}
