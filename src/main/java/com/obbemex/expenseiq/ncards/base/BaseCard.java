/*
 * Declares the contract for cards that inflate their own layout: id, view type, layout resource, a
 * hook for when the view is created, and a background task with its continuation. The static
 * helpers map view types to CardType values by ordinal.
 */
package com.obbemex.expenseiq.ncards.base;

import android.view.View;

import bolts.Continuation;

import java.util.concurrent.Callable;

abstract public class BaseCard {

    public static int getViewTypeCount() {
        return CardType.values().length;
    }

    public static CardType values(int type) {
        return CardType.values[type];
    }

    abstract public long getId();

    abstract public int getItemViewType();
    
    abstract public int getLayout();


    public static enum ITEM_TYPE {
        REPORT_TYPE, SETTING_TYPE;
    };

    abstract public void onViewCreated(View view);

    abstract public <T> Callable<T> getBackgroundTask();

    abstract public <T> Continuation<T, T> onBackgroundCompleted();

    abstract public boolean isEnabled();
}
