/*
 * Builds an AccountChildRenderViewHolder over a view and reports account_child_item as its layout;
 * the ACCOUNT_SELECTOR case registers it for ListType.ACCOUNT_CHILD alongside the group creator.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.AccountChildRenderViewHolder;

public class SelectorChildCreator extends BaseCreator<AccountChildRenderViewHolder> {
    @Override
    public AccountChildRenderViewHolder create(View v) {
        return new AccountChildRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_child_item;
    }
}
