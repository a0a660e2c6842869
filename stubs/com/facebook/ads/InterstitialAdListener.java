// Stand-in for com.facebook.ads.InterstitialAdListener (Facebook Audience Network, no fitting version served).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
