/*
 * Pairs the full account row layout with its holder type: getLayoutId returns R.layout.account_row
 * and create wraps the given view in a new AccountInfoRenderViewHolder each time.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.AccountInfoRenderViewHolder;

public class AccountInfoCreator extends BaseCreator<AccountInfoRenderViewHolder> {

    @Override
    public AccountInfoRenderViewHolder create(View view) {
        return new AccountInfoRenderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_row;
    }
}
