/*
 * Compact holder for ShortcutInfo rows: it binds two optional text views and a rounded ratio image
 * view, and returns the shared ShortcutCompactRenderer that fills them.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.ShortcutInfo;
import com.obbemex.expenseiq.viewholder.renderer.ShortcutCompactRenderer;

public class ShortcutCompactRenderViewHolder extends RenderViewHolder<ShortcutInfo> {

    private static ShortcutCompactRenderer sRenderModule = new ShortcutCompactRenderer();

    /**
     * All three views are nullable, so a layout lacking text1, text3 or icon still binds, with
     * that field left null.
     */
    @BindView(R.id.text1)
    public @Nullable TextView text1;
    @BindView(R.id.text3)
    public @Nullable TextView text3;
    @BindView(R.id.icon)
    public @Nullable
    RatioRoundedImageView icon;

    public ShortcutCompactRenderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
