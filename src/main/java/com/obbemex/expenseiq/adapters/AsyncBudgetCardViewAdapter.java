/*
 * Feeds a RecyclerView of budget cards that load their own content. getItemViewType is not
 * overridden, so every item uses one view type. Each item is inflated from the budget layout into
 * a VHBudgetCard, then bound by giving the card its holder and calling load.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.viewholder.VHBudgetCard;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

import java.util.List;

public class AsyncBudgetCardViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	private List<AsyncCard> cards;
	private LayoutInflater mInflater;

	public AsyncBudgetCardViewAdapter(Context context, List<AsyncCard> cards) {
		this.cards = cards;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {
		AsyncCard card = cards.get(position);
		card.setViewHolder(holder);
		card.load();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every card in the list gets a budget holder, whatever it reports
		// as its type.
		View view = mInflater.inflate(R.layout.acard_budget_layout, parent, false);
		return new VHBudgetCard(view);
	}
}
