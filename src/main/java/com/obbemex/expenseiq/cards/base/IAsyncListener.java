/*
 * Receives click and long-click events with the card's adapter position.
 */
package com.obbemex.expenseiq.cards.base;

import android.view.View;

public interface IAsyncListener {

    void onItemClick(View v, int position);
    boolean onItemLongClick(View v, int position);
}
