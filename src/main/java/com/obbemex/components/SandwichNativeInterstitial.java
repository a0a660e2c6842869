/*
 * Loads one full-screen interstitial for an Activity, trying a Facebook interstitial first and
 * creating an Admob interstitial only from the Facebook onError callback. load must run before
 * isReady or show. Until it does, both ad fields are null, isReady returns false and show does
 * nothing. show prefers Facebook when it reports ready, then Admob when loaded. The
 * comma-separated test device list is applied through MobileAds only on the fallback path.
 */
package com.obbemex.components;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obbemex.ads.google.AdmobAdCallback;
import com.obbemex.ads.google.AdmobInterstitial;

import java.util.Arrays;
import java.util.List;

public class SandwichNativeInterstitial {

    private NativeAdsManager nativeAd;
    private FacebookInterstialAd mFbInterstitial;
    private AdmobInterstitial mAdmobInterstitial;
    private final String mFBPlacementId;
    private final String mAdmobId;
    private final String mTestDevices;
    private final Activity activity;

    public SandwichNativeInterstitial(Activity activity, String mFBPlacementId, String mAdmobId, String mTestDevices) {
        this.mFBPlacementId = mFBPlacementId;
        this.mAdmobId = mAdmobId;
        this.mTestDevices = mTestDevices;
        this.activity = activity;
    }

    /**
     * Splits on commas without trimming, so "a,b" gives [a, b] and "a, b" gives [a, " b"];
     * MobileAds.setRequestConfiguration applies the result to every later Admob request in the
     * process.
     */
    private void initializeTestDevices(String testDevices) {
        if (testDevices == null) {
            return;
        }

        List<String> deviceIds = Arrays.asList(testDevices.split(","));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }


    /**
     * Only the Facebook interstitial is released here; no call is made on the Admob one.
     */
    public void destroy() {

        if (mFbInterstitial != null) {
            mFbInterstitial.destroy();
        }

    }

    /**
     * Checks in the same order as show, so true means show will display one of the two ads.
     */
    public boolean isReady() {

        if (mFbInterstitial != null && mFbInterstitial.isReady()) {
            return true;
        }

        if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            return true;
        }

        return false;
    }

    public void load() {

        nativeAd = new NativeAdsManager(activity, mFBPlacementId, 5);

        // Instantiate an InterstitialAd object.
        mFbInterstitial = new FacebookInterstialAd(activity, mFBPlacementId);
        mFbInterstitial.load();

        // Set listeners for the Interstitial Ad
        mFbInterstitial.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback: fall back to an Admob interstitial
                mFbInterstitial.destroy();
                // Each Facebook error builds a fresh Admob interstitial that replaces any earlier
                // one, and test devices are set just before its loadAd.
                mAdmobInterstitial = new AdmobInterstitial(activity);
                mAdmobInterstitial.setAdUnit(mAdmobId);
                initializeTestDevices(mTestDevices);
                mAdmobInterstitial.setAdListener(new AdmobAdCallback(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
                mAdmobInterstitial.loadAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

    }

    public void show() {
        if (mFbInterstitial != null && mFbInterstitial.isReady()) {
            mFbInterstitial.show();
        } else if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.show();
        }
    }

}
