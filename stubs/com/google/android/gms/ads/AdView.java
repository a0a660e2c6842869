// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads, no fitting version served): a banner that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {
    public AdView(Context c) {
        super(c);
    }

    public AdView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
