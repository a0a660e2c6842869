// Stand-in for com.facebook.ads.NativeAdsManager (Facebook Audience Network, no fitting version served): loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/** Every loadAds reports AdError.NO_FILL (posted to the main thread); it never holds an ad. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError e);
    }

    private final String placementId;
    private final int count;
    private Listener listener;

    public NativeAdsManager(Context c, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void loadAds() {
        loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> f) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public boolean isLoaded() {
        return false;
    }
}
