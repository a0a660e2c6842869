/*
 * Wraps a view in a TranAdvanceSearchRenderViewHolder and reports list_item_single_line as its
 * layout, the entry registered for ListType.TRAN_ADVANCED_SEARCH in the PROJECT_LIST case.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.TranAdvanceSearchRenderViewHolder;

public class TranAdvanceSearchCreator extends BaseCreator<TranAdvanceSearchRenderViewHolder> {

    @Override
    public TranAdvanceSearchRenderViewHolder create(View v) {
        return new TranAdvanceSearchRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_single_line;
    }
}
