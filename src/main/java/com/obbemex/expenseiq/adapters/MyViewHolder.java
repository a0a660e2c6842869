/*
 * RecyclerView holder that forwards clicks and long clicks on its item view to a ClickListener
 * along with the holder's adapter position. Only the constructor that takes a listener attaches
 * the handlers, and only when isClickable returns true. isClickable is called from that
 * constructor, so an override must not rely on subclass fields.
 */
package com.obbemex.expenseiq.adapters;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.ncards.base.CardType;

public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private ClickListener mListener;
    private View mView;

    public MyViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
    }

    public MyViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        if (isClickable()) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    public ClickListener getListener() {
        return mListener;
    }

    public View getView() {
        return mView;
    }

    protected boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed or before layout, so listeners must check it.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            return mListener.onItemLongClick(v, getAdapterPosition());
        }
        // Without a listener the long click is not consumed.
        return false;
    }

    public interface ClickListener {
        void onItemClick(View v);

        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);

        boolean onMenuItemClicked(CardType cardType, @IdRes int menuId);
    }
}
