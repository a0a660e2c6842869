package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over self-contained cards: each card builds its own view (and starts its own load)
 * through Card.setupView.
 */
public class AtomicCardAdapter extends BaseAdapter {
    private final List<Card> mCards;
    private final LayoutInflater mInflater;

    public AtomicCardAdapter(Context context, List<Card> cards) {
        mCards = cards;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCards.size();
    }

    @Override
    public Card getItem(int position) {
        return mCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mCards.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return BaseCard.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mCards.get(position).getItemViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return mCards.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mCards.get(position).setupView(mInflater, convertView, parent);
    }
}
