/*
 * Declares what an asynchronously loaded card must supply: its id, view type and card type, a
 * background task with its UI continuation, its enabled state, a bundle and a header setting. The
 * static helpers count CardType values and look them up by index.
 */
package com.obbemex.expenseiq.ncards.base;

import android.os.Bundle;

import bolts.Continuation;

import java.util.concurrent.Callable;

abstract public class BaseAsyncCard {

    abstract public long getId();

    abstract public int getItemViewType();


    public static int getViewTypeCount() {
        return CardType.values().length;
    }

    public static CardType values(int type) {
        return CardType.values[type];
    }

    abstract public CardType getCardType();

    abstract public <T> Callable<T> getBackgroundTask();
    
    abstract public <T> Continuation<T, T> onBackgroundCompleted();

    abstract public boolean isEnabled();

    abstract public void setBundle(Bundle bundle);

    abstract public void setEnabledHeaderCustomization(boolean enabled);
}
