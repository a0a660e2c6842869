/*
 * Account card variant whose menu holds a reorder action, which passes the card's current currency
 * to onAccountReorder.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.MenuItem;

import com.obbemex.expenseiq.R;

public class AccountListAsyncCard extends AccountAsyncCard {

    public AccountListAsyncCard(Context context) {
        super(context);
    }

    @Override
    public int getMenuId() {
        return R.menu.card_account_list;
    }

    @Override
    protected boolean _onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.card_reorder_account:
                if (mCallbacks != null) {
                    // Reorder is forwarded only for a card with a specific currency, yet the item
                    // is reported as handled either way.
                    if (mCurrency != null) {
                        mCallbacks.onAccountReorder(mCurrency);
                    }
                }

                return true;

            default:
                return false;
        }
    }
}
