/*
 * Builds an AccountGroupRenderViewHolder for a view and names account_parent_item as its layout,
 * the pair the ACCOUNT_SELECTOR case registers under ListType.ACCOUNT_GROUP.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.AccountGroupRenderViewHolder;

public class SelectorGroupCreator extends BaseCreator<AccountGroupRenderViewHolder> {
    @Override
    public AccountGroupRenderViewHolder create(View v) {
        return new AccountGroupRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_parent_item;
    }
}
