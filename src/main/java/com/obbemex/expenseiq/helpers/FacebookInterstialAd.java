/*
 * Adapts the Facebook Audience Network InterstitialAd to the IInterstitialAd wrapper by passing
 * each call straight to the wrapped ad. The ad is created in the constructor from the activity and
 * placement id, and those two values are kept so the ad can be rebuilt later.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstialAd extends IInterstitialAd<InterstitialAd, InterstitialAdListener> {
    public FacebookInterstialAd(Activity mActivity, String placementId) {
        super(mActivity, placementId);
        interstitial = new InterstitialAd(mActivity, placementId);
    }

    @Override
    public boolean isReady() {
        return interstitial.isAdLoaded();
    }

    @Override
    public void load() {
        interstitial.loadAd();
    }

    @Override
    public void show() {
        interstitial.show();
    }

    /**
     * Destroys the old ad and loads a new one with the stored activity and placement id. A
     * listener given earlier was set on the old instance, so call setListener again if events are
     * needed.
     */
    @Override
    public void reinitializeAndReload() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = new InterstitialAd(activity, adId);
        interstitial.loadAd();
    }

    @Override
    public void destroy() {
        interstitial.destroy();
    }

    @Override
    public void setListener(InterstitialAdListener adListener) {
        interstitial.setAdListener(adListener);
    }
}
