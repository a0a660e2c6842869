/*
 * Holds a payee row with a title, a subtitle and a circular color image. ButterKnife binds these
 * views, and each may be absent. The row is drawn by a single PayeeRenderer shared across all
 * instances.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.PayeeItem;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.viewholder.renderer.PayeeRenderer;

public class PayeeRenderViewHolder extends RenderViewHolder<PayeeItem> {
    /**
     * A single static renderer serves every payee row, so anything stored in it is shared between
     * rows.
     */
    private static PayeeRenderer sRenderModule = new PayeeRenderer();
    @BindView(R.id.title)
    @Nullable
    public TextView title;
    @BindView(R.id.subtitle)
    @Nullable
    public TextView subTitle;

    @BindView(R.id.color_strip)
    @Nullable
    public CircleImageView colorStrip;

    public PayeeRenderViewHolder(View view) {
        super(view);
        // Binding happens after super(view); a missing id leaves the matching @Nullable field
        // null.
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
