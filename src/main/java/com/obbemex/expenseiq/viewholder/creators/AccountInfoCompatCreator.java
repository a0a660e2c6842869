/*
 * Pairs the compact account row layout with its holder type: getLayoutId returns
 * R.layout.account_row_compact and create wraps the given view in a new
 * AccountInfoCompactRenderViewHolder on every call.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.AccountInfoCompactRenderViewHolder;

public class AccountInfoCompatCreator extends BaseCreator<AccountInfoCompactRenderViewHolder> {

    @Override
    public AccountInfoCompactRenderViewHolder create(View view) {
        return new AccountInfoCompactRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_row_compact;
    }
}
