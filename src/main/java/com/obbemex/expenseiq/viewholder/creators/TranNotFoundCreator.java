/*
 * Builds a TranNotFoundRenderViewHolder for a view and reports section_not_found as its layout,
 * the pair the PROJECT_LIST case uses for ListType.TRAN_NOT_FOUND.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TranNotFoundRenderViewHolder;

public class TranNotFoundCreator extends BaseCreator<TranNotFoundRenderViewHolder> {
    @Override
    public TranNotFoundRenderViewHolder create(View v) {
        return new TranNotFoundRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_not_found;
    }
}
