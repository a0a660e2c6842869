/*
 * Base for Facebook native ad batches. Subclasses implement loading and handing out ads, then call
 * onFBAdsError() or onFBAdsLoaded() to pass the result to the one callback set through
 * setCallback().
 */
package com.obbemex.components;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.NativeAd;

public abstract class FBNativeAdsTemplate {
    /**
     * Single slot: a new callback replaces the old one, and with none set the notifications are
     * dropped.
     */
    private FBNativeAdsCallback mCallback;
    public abstract boolean isLoaded();
    public abstract void load();
    public abstract void loadNativeAds(Context context, String placementId, int count);
    @Nullable
    public abstract NativeAd nextNativeAds();

    public void setCallback(FBNativeAdsCallback callback) {
        mCallback = callback;
    }

    public void onFBAdsError() {
        if (mCallback != null) {
            mCallback.onAdsError();
        }
    }

    public void onFBAdsLoaded() {
        if (mCallback != null) {
            mCallback.onAdsLoaded();
        }
    }

    public interface FBNativeAdsCallback {
        void onAdsError();
        void onAdsLoaded();
    }
}
