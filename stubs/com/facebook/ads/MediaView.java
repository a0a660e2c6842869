// Stand-in for com.facebook.ads.MediaView (Facebook Audience Network, no fitting version served): shows a native ad's media (never any here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    private NativeAd ad;

    public MediaView(Context c) {
        super(c);
    }

    public MediaView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
    }
}
