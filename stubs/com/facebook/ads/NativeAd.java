// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network, no fitting version served): loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

/**
 * Every loadAd reports AdError.NO_FILL (posted to the main thread). As with the SDK before a load
 * succeeds, the ad's texts and images are null.
 */
public class NativeAd implements Ad {
    public static class Image {
        private final int width, height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value, scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;
        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    private final String placementId;
    private AdListener listener;
    private View registered;

    public NativeAd(Context c, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Only keeps a reference to v. In the SDK this call also sets up click and impression tracking
     * on the view; nothing of that happens here.
     */
    public void registerViewForInteraction(View v) {
        registered = v;
    }

    public void unregisterView() {
        registered = null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /**
     * The empty body ignores b. In the SDK this sets whether a native ad's video starts playing by
     * itself in its MediaView.
     */
    public void setMediaViewAutoplay(boolean b) {
    }

    /** Clears v: no ad image is ever loaded in this build. */
    public static void downloadAndDisplayImage(Image i, ImageView v) {
        if (v != null) v.setImageDrawable(null);
    }
}
