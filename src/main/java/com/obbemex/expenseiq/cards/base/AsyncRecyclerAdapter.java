/*
 * Feeds a RecyclerView from a list of card items, one view holder per item. Each item supplies its
 * id, its view type and a click listener. Holders are built by the injected factory from the view
 * type. Binding hands the item's listener to the holder and then starts its asynchronous load.
 */
package com.obbemex.expenseiq.cards.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.cards.factory.IViewHolderFactory;
import com.obbemex.expenseiq.cards.model.AsyncCardItem;

import java.util.List;

public class AsyncRecyclerAdapter extends RecyclerView.Adapter<AsyncViewHolder> {

    /**
     * Held by reference, so the count and positions follow whatever this list contains at the time
     * RecyclerView asks.
     */
    private List<AsyncCardItem> items;
    private final IViewHolderFactory mFactory;
    private LayoutInflater mInflater;

    public AsyncRecyclerAdapter(Context context, List<AsyncCardItem> items, IViewHolderFactory factory) {
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
        this.mFactory = factory;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
       return items.get(position).getItemViewType();
    }

    @Override
    public void onBindViewHolder(AsyncViewHolder viewHolder, int position) {
        // The listener is set before load so that clicks made while the card is still loading
        // reach the current item's listener, not a recycled one.
        viewHolder.setListener(items.get(position).getListener());
        viewHolder.load();
    }

    @Override
    public AsyncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AsyncViewHolder viewHolder = (AsyncViewHolder) mFactory.create(mInflater, parent, viewType) ;
        // The factory can return null when reflection fails, so a null is turned into an exception
        // that names the view type.
        if (viewHolder == null) {
            throw new NullPointerException(viewType + " is not implemented yet");
        }
        return viewHolder;
    }


}
