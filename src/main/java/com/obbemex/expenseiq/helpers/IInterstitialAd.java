/*
 * Generic base for an interstitial ad of type T with a listener of type K. It stores the activity
 * and placement id for subclasses. The base constructor leaves interstitial null, so each subclass
 * must create it before any other method runs.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Activity;

public abstract class IInterstitialAd<T, K> {
    protected Activity activity;
    protected String adId;
    protected T interstitial;

    public IInterstitialAd(Activity mActivity, String placementId) {
        activity = mActivity;
        adId = placementId;
    }

    public abstract boolean isReady();
    public abstract void load();
    public abstract void show();
    public abstract void reinitializeAndReload();
    public abstract void destroy();
    public abstract void setListener(K adListener);
}
