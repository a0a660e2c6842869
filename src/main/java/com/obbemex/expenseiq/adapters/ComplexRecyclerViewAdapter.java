/*
 * Drives a RecyclerView that mixes many kinds of cards. Each card is an AsyncCard that loads its
 * own content into the holder it is given. View types are read back as CardType ordinals, and
 * onCreateViewHolder maps each one to a layout and holder class, passing in the shared click
 * listener. Binding gives the card its holder and calls load, and getItemId exposes the card's own
 * id.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHAccountCard;
import com.obbemex.expenseiq.viewholder.VHAddFavourite;
import com.obbemex.expenseiq.viewholder.VHBillOverdueCard;
import com.obbemex.expenseiq.viewholder.VHBudgetCard;
import com.obbemex.expenseiq.viewholder.VHCountDownCard;
import com.obbemex.expenseiq.viewholder.VHExpenseBarChartCard;
import com.obbemex.expenseiq.viewholder.VHExpenseChartCard;
import com.obbemex.expenseiq.viewholder.VHIncVsExpCard;
import com.obbemex.expenseiq.viewholder.VHPromoPeriodCard;
import com.obbemex.expenseiq.viewholder.VHRecentTransaction;
import com.obbemex.expenseiq.viewholder.VHUpcomingCard;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

import java.util.List;

public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private static final String TAG = "CountDownUtil";
    private List<AsyncCard> cards;
    private LayoutInflater mInflater;
    private MyViewHolder.ClickListener mListener;

    public ComplexRecyclerViewAdapter(Context context, List<AsyncCard> cards, MyViewHolder.ClickListener mListener) {
        this.cards = cards;
        this.mListener = mListener;
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * Returns the list the adapter reads, not a copy. Changes to it show only after a matching
     * notify call.
     */
    public List<AsyncCard> getCards() {
        return cards;
    }

    protected MyViewHolder.ClickListener getClickListener() {
        return mListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled with setHasStableIds.
        return cards.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getItemViewType();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        AsyncCard item = cards.get(position);
        // The cast holds because onCreateViewHolder returns BaseViewHolder. That override compiles
        // only if BaseViewHolder is a subtype of MyViewHolder.
        item.setViewHolder(((BaseViewHolder) holder));
        item.load();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a valid CardType ordinal, as produced by the cards' getItemViewType. A
        // value out of range throws ArrayIndexOutOfBoundsException.
        CardType t = CardType.values()[viewType];
        BaseViewHolder holder;

        switch (t) {
            case ACCOUNT:
                View v1 = mInflater.inflate(R.layout.acard_account_layout, parent, false);
                // Every holder gets the same listener from getClickListener, so one listener
                // serves all card kinds.
                holder = new VHAccountCard(v1, getClickListener());
                break;
            case BUDGET:
                View v2 = mInflater.inflate(R.layout.acard_budget_layout, parent, false);
                holder = new VHBudgetCard(v2, getClickListener());
                break;
            case OVERDUE_BILL:
                View v3 = mInflater.inflate(R.layout.acard_overdue_bill_layout, parent, false);
                holder = new VHBillOverdueCard(v3, getClickListener());
                break;
            // BUDGET, HIGH_SPENDING_BUDGET and OVER_SPENDING_BUDGET all use VHBudgetCard and
            // differ only in the layout inflated.
            case HIGH_SPENDING_BUDGET:
                View v4 = mInflater.inflate(R.layout.acard_high_spending_layout, parent, false);
                holder = new VHBudgetCard(v4, getClickListener());
                break;
            case OVER_SPENDING_BUDGET:
                View v5 = mInflater.inflate(R.layout.acard_over_spending_layout, parent, false);
                holder = new VHBudgetCard(v5, getClickListener());
                break;
            case EXPENSE_BAR_CHART:
                View v6 = mInflater.inflate(R.layout.acard_daily_expense_chart_layout, parent, false);
                holder = new VHExpenseBarChartCard(v6, getClickListener());
                break;
            case EXPENSE_CHART:
                View v7 = mInflater.inflate(R.layout.acard_layout_expense, parent, false);
                holder = new VHExpenseChartCard(v7, getClickListener());
                break;
            case INCOME_VS_EXPENSE:
                View v8 = mInflater.inflate(R.layout.acard_inc_vs_exp_layout, parent, false);
                holder = new VHIncVsExpCard(v8, getClickListener());
                break;
            case PREMIUM_DISCOUNT:
                View v11 = mInflater.inflate(R.layout.premium_count_down_layout, parent, false);
                holder = new VHCountDownCard(v11, getClickListener());
                break;
            case PROMO_FIXED_PERIOD:
                View v12 = mInflater.inflate(R.layout.fixed_promo_card_layout, parent, false);
                holder = new VHPromoPeriodCard(v12, getClickListener());
                break;
            case FAVOURITE_TRANSACTION:
                View v13 = mInflater.inflate(R.layout.acard_favourite_layout, parent, false);
                holder = new VHAddFavourite(v13, getClickListener());
                break;
            case LATEST_TRANSACTION:
                View v14 = mInflater.inflate(R.layout.acard_latest_transaction_layout, parent, false);
                holder = new VHRecentTransaction(v14, getClickListener());
                break;
            case UPCOMING_BILL:
                View v15 = mInflater.inflate(R.layout.acard_upcoming_bill_layout, parent, false);
                holder = new VHUpcomingCard(v15, getClickListener());
                break;
            default:
                // Any CardType without a case here, including values added to the enum later,
                // throws when its holder is created instead of showing a blank card.
                throw new IllegalArgumentException("Not Implemented");
        }
        return holder;

    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
