/*
 * Creates view holders by view type from registrations made beforehand. register returns the
 * factory, so calls can be chained; create may return null.
 */
package com.obbemex.expenseiq.cards.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.cards.model.ViewHolderCreationInfo;

public interface IViewHolderFactory {

    @Nullable RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent, int type);
    IViewHolderFactory register(int type, ViewHolderCreationInfo<RecyclerView.ViewHolder> info);
}
