// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads, no fitting version served): loads nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** Reports "no fill" to cb on the main thread: no interstitial is ever loaded. */
    public static void load(Context c, String adUnitId, AdRequest r, final InterstitialAdLoadCallback cb) {
        LoadAdError.postToMain(new Runnable() {
            @Override
            public void run() {
                cb.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback cb);

    public abstract void show(Activity a);
}
