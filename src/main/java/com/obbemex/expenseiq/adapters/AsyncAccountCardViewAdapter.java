/*
 * Feeds a RecyclerView of account cards that load their own content. Each AsyncCard reports its
 * own view type, and onCreateViewHolder builds the matching holder from a layout. Binding hands
 * that holder to the card and then calls load, so the card fills the holder itself.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ncards.async.AccountStatusAsyncCard;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.viewholder.VHAccountCard;
import com.obbemex.expenseiq.viewholder.VHAccountStatusCard;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

import java.util.List;

public class AsyncAccountCardViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	/**
	 * Account cards use the ordinal of CardType.ACCOUNT as their view type. It has to equal what
	 * an account card returns from getItemViewType for the right holder to be built.
	 */
	public static final int ACCOUNT_VIEW_TYPE = CardType.ACCOUNT.ordinal();
	private MyViewHolder.ClickListener mListeners;
	private List<AsyncCard> cards;
	private LayoutInflater mInflater;

	public AsyncAccountCardViewAdapter(Context context, List<AsyncCard> cards, MyViewHolder.ClickListener listeners) {
		this.cards = cards;
		this.mInflater = LayoutInflater.from(context);
		this.mListeners = listeners;
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	public int getItemViewType(int position) {
		return cards.get(position).getItemViewType();
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {
		AsyncCard item = cards.get(position);
		// The holder is attached before load(), so the card has views to fill. A recycled holder
		// is simply reassigned to the card now at this position.
		item.setViewHolder(holder);
		item.load();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the account type and the account status type get a holder here.
		if (viewType == ACCOUNT_VIEW_TYPE) {
			View view = mInflater.inflate(R.layout.acard_account_layout, parent, false);
			// Only account holders receive the click listeners; status holders are built without
			// them.
			return new VHAccountCard(view, mListeners);
		}else if(viewType == AccountStatusAsyncCard.ACCOUNT_STATUS_VIEW_TYPE){
			// account status card
			View view = mInflater.inflate(R.layout.acard_account_status_layout, parent, false);
			return new VHAccountStatusCard(view);
		}
		return null;
	}
}
