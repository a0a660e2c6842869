/*
 * Forwards each broadcast it gets without reading the intent, so the listener has to fetch the
 * purchases itself; the receiver does not register itself for ACTION.
 */
package com.obbemex.expenseiq.utils.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener that the store changed the purchases outside the app.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener each broadcast is ignored.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
