// Stand-in for com.google.android.gms.ads.BaseAdView (Google Mobile Ads, no fitting version served): a banner that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** Takes no room and, on every loadAd, reports "no fill" to its listener. */
public class BaseAdView extends ViewGroup {
    private AdSize size;
    private String adUnitId;
    private AdListener listener;

    public BaseAdView(Context c) {
        super(c);
    }

    public BaseAdView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public void setAdSize(AdSize s) {
        size = s;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest r) {
        LoadAdError.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
