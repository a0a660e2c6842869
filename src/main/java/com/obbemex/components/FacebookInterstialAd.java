/*
 * Adapts the Facebook InterstitialAd to the IInterstitialAd interface. Each method forwards to the
 * wrapped ad held in the inherited interstitial field.
 */
package com.obbemex.components;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obbemex.expenseiq.helpers.IInterstitialAd;

public class FacebookInterstialAd extends IInterstitialAd<InterstitialAd, InterstitialAdListener>{

    public FacebookInterstialAd(Activity context, String adId) {
        super(context, adId);
        interstitial = new InterstitialAd(context, adId);
    }

    @Override
    public void destroy() {
        interstitial.destroy();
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
    public void reinitializeAndReload() {
        // Destroys the current ad, then builds and loads a fresh one with the stored activity and
        // ad id. A listener set earlier is not carried over to the new ad, so setListener() must
        // be called again afterwards.
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = new InterstitialAd(activity, adId);
        interstitial.loadAd();
    }

    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        interstitial.setAdListener(listener);
    }


}
