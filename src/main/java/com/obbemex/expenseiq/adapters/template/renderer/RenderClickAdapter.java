/*
 * A no-op RenderClickListener to extend when only one callback is needed; RenderViewHolder ignores
 * the long-click result.
 */
package com.obbemex.expenseiq.adapters.template.renderer;

import android.view.View;

public class RenderClickAdapter implements RenderViewHolder.RenderClickListener {

    @Override
    public void onItemClick(View v, int index) {

    }

    @Override
    public boolean onItemLongClick(View v, int index) {
        return false;
    }
}
