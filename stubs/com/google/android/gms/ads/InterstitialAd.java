// Stand-in for com.google.android.gms.ads.InterstitialAd (old Google Mobile Ads API, no fitting version served): loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

/** Every loadAd reports "no fill" to the listener set by then. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context c) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest r) {
        LoadAdError.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
