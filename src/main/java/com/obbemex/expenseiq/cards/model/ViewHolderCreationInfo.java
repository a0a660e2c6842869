/*
 * Pairs a layout resource id with the view holder class that the factory builds for it.
 */
package com.obbemex.expenseiq.cards.model;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderCreationInfo<T extends RecyclerView.ViewHolder> {

    private int mLayoutId;
    private Class<T> mViewHolderClass;

    public ViewHolderCreationInfo(int layoutId, Class<T> cls) {
        mLayoutId = layoutId;
        mViewHolderClass = cls;
    }

    public  Class<T> getClassType() {
        return mViewHolderClass;
    }

    public int getLayoutId() {
        return mLayoutId;
    }
}
