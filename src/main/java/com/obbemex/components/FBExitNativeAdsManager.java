/*
 * Keeps one process-wide batch of Facebook native ads and hands them out one at a time. The
 * constructor only creates the SDK manager. load() attaches a listener and starts the request, and
 * the listener reports the outcome through the template callback. reset() drops the instance so
 * the next getInstance() builds a new one.
 */
package com.obbemex.components;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class FBExitNativeAdsManager extends FBNativeAdsTemplate {

    private static final String TAG = "FBNativeAdsInterstitial";

    private static FBExitNativeAdsManager sFBNativeAdsInterstitial;

    private NativeAdsManager nAManager;

    private String placementId;
    private Context context;
    private int count;
    /**
     * Set to the unique ad count on load, lowered by one per ad handed out, and zeroed on error or
     * when no ad is left.
     */
    private int currentCount = 0;


    public FBExitNativeAdsManager(Context context, final String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
        loadNativeAds(context, placementId, count);
    }

    public static FBExitNativeAdsManager getInstance(Context context, final String placementId, int count) {
        if (sFBNativeAdsInterstitial == null) {
            // Arguments count only on the first call; later calls return the existing instance.
            // The application context is stored so the static instance does not keep the caller's
            // context.
            sFBNativeAdsInterstitial = new FBExitNativeAdsManager(context.getApplicationContext(), placementId, count);
        }
        return sFBNativeAdsInterstitial;
    }

    public static void reset() {
        sFBNativeAdsInterstitial = null;
    }

    @Override
    public boolean isLoaded() {

        return nAManager.isLoaded();
    }

    @Override
    public void load() {
        nAManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {
                currentCount = 0;
                Log.d(TAG, "onAdError: " + adError.getErrorMessage());
                onFBAdsError();
            }

            @Override
            public void onAdsLoaded() {
                currentCount = nAManager.getUniqueNativeAdCount();
                onFBAdsLoaded();
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache the ads' media as part of this load.
        nAManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void loadNativeAds(Context context, String placementId, int count) {
        nAManager = new NativeAdsManager(context, placementId, count);
    }

    @Nullable
    @Override
    public NativeAd nextNativeAds() {
        NativeAd nativeAd = nAManager.nextNativeAd();
        if (nativeAd == null) {
            currentCount = 0;
        } else {
            currentCount--;
        } return nativeAd;
    }
}
