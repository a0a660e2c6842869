/*
 * The base for items shown as asynchronous cards. Each item holds a Bundle and a click listener,
 * and a subclass must supply a stable id and a view type for the adapter.
 */
package com.obbemex.expenseiq.cards.model;

import android.os.Bundle;

import com.obbemex.expenseiq.cards.base.IAsyncListener;

public abstract class AsyncCardItem {

    public static final int INVALID_ID = -1;
    private IAsyncListener mListener;
    private Bundle mBundle;

    public AsyncCardItem(Bundle bundle) {
        mBundle = bundle;
    }

    public IAsyncListener getListener() {
        return mListener;
    }

    public void setListener(IAsyncListener listener) {
        mListener = listener;
    }

    public abstract long getItemId();
    public abstract int getItemViewType();
}
