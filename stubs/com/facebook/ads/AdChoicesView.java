// Stand-in for com.facebook.ads.AdChoicesView (Facebook Audience Network, no fitting version served): the AdChoices badge of a native ad (empty here).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context c, NativeAd ad) {
        this(c, ad, false);
    }

    public AdChoicesView(Context c, NativeAd ad, boolean expandable) {
        super(c);
    }
}
