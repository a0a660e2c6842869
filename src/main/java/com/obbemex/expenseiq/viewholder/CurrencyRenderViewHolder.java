/*
 * Holds a currency row with two text views and a circular icon, each optional and bound by
 * ButterKnife. Rendering goes through a single CurrencyRenderer that all instances share, and
 * createRenderModule returns it.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.CurrencyItem;
import com.obbemex.expenseiq.viewholder.renderer.CurrencyRenderer;

public class CurrencyRenderViewHolder
        extends RenderViewHolder<CurrencyItem> {

    /**
     * Declared as IRenderer rather than as the concrete type; a single instance serves every
     * currency row.
     */
    private static IRenderer sRenderModule = new CurrencyRenderer();
    @BindView(R.id.text1)
    @Nullable
    public TextView text1;
    @BindView(R.id.text2)
    @Nullable
    public TextView text2;
    @BindView(R.id.icon)
    @Nullable
    public CircleImageView icon;

    public CurrencyRenderViewHolder(View view) {
        super(view);
        // Fills text1, text2 and icon after the base constructor has run; any view whose id is
        // missing leaves its field null.
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
