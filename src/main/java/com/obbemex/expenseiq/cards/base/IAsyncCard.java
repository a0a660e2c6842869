/*
 * The contract for an asynchronous card: listener access, its view, clickability, and the
 * background task and completion step that load combines.
 */
package com.obbemex.expenseiq.cards.base;

import android.view.View;

import bolts.Continuation;

import java.util.concurrent.Callable;

public interface IAsyncCard {

    void setListener(IAsyncListener listener);
    IAsyncListener getListener();
    View getView();
    void load();
    boolean isClickable();
    <T> Callable<T> getBackgroundTask();
    <T> Continuation<T, T> onCompleted();

}
