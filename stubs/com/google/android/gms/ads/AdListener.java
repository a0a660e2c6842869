// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, no fitting version served): banner/interstitial events.
package com.google.android.gms.ads;

/** Every event is optional: the defaults ignore it. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError e) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
