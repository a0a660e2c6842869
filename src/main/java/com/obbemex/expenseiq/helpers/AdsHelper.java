/*
 * Builds AdMob requests and starts loading them: one banner request for an AdView, and two
 * interstitial requests that differ only in which ad unit id string resource they use. Each
 * request registers the emulator and a set of devices as test devices, so those devices get test
 * ads instead of live ones. For interstitials, the unit id is set first, then the load starts,
 * then the caller's listener is attached.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obbemex.expenseiq.R;

public class AdsHelper {

    /**
     * Marks the emulator, the device id in the admob_test_id string resource and the listed ids as
     * test devices, then starts the banner load on the given AdView.
     */
    public static void initialiseAds(Context mContext, AdView ads) {
        AdRequest.Builder adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(mContext.getString(R.string.admob_test_id))
                .addTestDevice("A9367FF4DF9C00A576E1416B92970C29")
                .addTestDevice("D3B2E60C6B8F809C3A2C7E665B9BCA69")
                .addTestDevice("F710898F25159BC769DE2A4126866E72")
                .addTestDevice("14235D2F9FABAD605DE6B14A21FB45C3");

        ads.loadAd(adRequest.build());
    }


    public static void initialiseInterstitialAds(Context mContext, InterstitialAd mInterstitial, AdListener adListener) {
        // The Google Mobile Ads InterstitialAd needs its ad unit id before loadAd is called, so
        // this line must stay ahead of the load.
        mInterstitial.setAdUnitId(mContext.getString(R.string.admob_mediation_interstitial_unit_id));
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .addTestDevice("F710898F25159BC769DE2A4126866E72")
                .addTestDevice(mContext.getString(R.string.admob_test_id))
                .addTestDevice("A9367FF4DF9C00A576E1416B92970C29")
                .addTestDevice("F710898F25159BC769DE2A4126866E72")
                .addTestDevice("D3B2E60C6B8F809C3A2C7E665B9BCA69")
                .addTestDevice("14235D2F9FABAD605DE6B14A21FB45C3")
                .build();
        mInterstitial.loadAd(interstitialAdRequest);
        mInterstitial.setAdListener(adListener);
    }

    /**
     * Same steps as initialiseInterstitialAds, but it uses the admob_usage_interstitial unit id.
     */
    public static void initialiseInternalInterstitialAds(Context mContext, InterstitialAd mInterstitial, AdListener adListener) {
        mInterstitial.setAdUnitId(mContext.getString(R.string.admob_usage_interstitial));
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .addTestDevice("F710898F25159BC769DE2A4126866E72")
                .addTestDevice(mContext.getString(R.string.admob_test_id))
                .addTestDevice("A9367FF4DF9C00A576E1416B92970C29")
                .addTestDevice("F710898F25159BC769DE2A4126866E72")
                .addTestDevice("D3B2E60C6B8F809C3A2C7E665B9BCA69")
                .addTestDevice("14235D2F9FABAD605DE6B14A21FB45C3")
                .build();
        mInterstitial.loadAd(interstitialAdRequest);
        mInterstitial.setAdListener(adListener);
    }
}
