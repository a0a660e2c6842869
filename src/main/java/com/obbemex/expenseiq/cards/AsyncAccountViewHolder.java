/*
 * A RecyclerView view holder for an account card, holding the card title, the overflow menu
 * button, the total balance label, value and row, a list with its empty view, and the content and
 * progress containers. The fields are filled by ButterKnife in the constructor, after the base
 * constructor has already wired click and long-click handling. Loading goes through the base
 * class's load, which runs this class's background task and then its completion step.
 */
package com.obbemex.expenseiq.cards;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import bolts.Continuation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.cards.base.AsyncViewHolder;

import java.util.concurrent.Callable;

public class AsyncAccountViewHolder extends AsyncViewHolder {

    @BindView(R.id.card_title)
    RobotoTextView cardTitle;
    @BindView(R.id.card_overflow_menu)
    ImageButton cardOverFlowMenu;
    @BindView(R.id.total_balance_label)
    RobotoTextView totalBalanceLabel;
    @BindView(R.id.total_balance_value)
    RobotoTextView totalBalanceValue;
    @BindView(R.id.total_balance)
    LinearLayout totalBalance;
    @BindView(android.R.id.list)
    LinearLayout list;
    @BindView(android.R.id.empty)
    RobotoTextView empty;
    @BindView(R.id.content_container)
    LinearLayout contentContainer;
    @BindView(R.id.progress_container)
    LinearLayout progressContainer;


    public AsyncAccountViewHolder(View itemsView) {
        super(itemsView);
        // Runs after super, so the base class's listener setup does not depend on these fields;
        // without this call every @BindView field stays null.
        ButterKnife.bind(this, itemsView);
    }

    @Override
    public <T> Callable<T> getBackgroundTask() {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
               return null;
            }
        };
    }
    @Override
    public <T> Continuation<T, T> onCompleted() {
        return null;
    }



}
