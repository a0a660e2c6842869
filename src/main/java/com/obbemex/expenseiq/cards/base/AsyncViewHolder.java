/*
 * A base view holder that loads its content asynchronously and forwards clicks to a swappable
 * listener. load runs the subclass's background task with Bolts and chains the subclass's
 * completion step onto it. Click and long-click events go to the listener set by the adapter,
 * together with the holder's adapter position.
 */
package com.obbemex.expenseiq.cards.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

public abstract class AsyncViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, IAsyncCard {

    private IAsyncListener mListener;
    private View mView;

    public interface AsyncViewHolderClickListener {
        void onItemClick(View view , int position);
        boolean onItemLongClick(View view , int position);
    }
    public AsyncViewHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
        // isClickable is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised and must not rely on them.
        if(isClickable()) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public IAsyncListener getListener() {
        return mListener;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void load() {
        // The Callable runs on Bolts' background executor, and the Continuation from onCompleted
        // receives the finished task.
        Task.callInBackground(getBackgroundTask()).continueWith(onCompleted());

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onItemLongClick(v, getAdapterPosition());
            // Reports the long click as consumed whatever the listener returns, and falls through
            // to false when no listener is set.
            return true;
        }
        return false;
    }

    @Override
    public void setListener(IAsyncListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
