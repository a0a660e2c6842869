// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads, no fitting version served): full-screen ad events.
package com.google.android.gms.ads;

/** Every event is optional: the defaults ignore it. */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError e) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
