/*
 * Pairs the compact shortcut row layout with its holder type: getLayoutId returns
 * R.layout.shortcut_row_compact and create wraps the given view in a new
 * ShortcutCompactRenderViewHolder on every call.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.ShortcutCompactRenderViewHolder;

public class CompatShortcutCreator extends BaseCreator<ShortcutCompactRenderViewHolder> {

    @Override
    public ShortcutCompactRenderViewHolder create(View view) {
        return new ShortcutCompactRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.shortcut_row_compact;
    }
}
