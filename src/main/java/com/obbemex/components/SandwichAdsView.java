package com.obbemex.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner slot of the overview: the sandwich ad container (Facebook native first, then Admob), read
 * from the same SandwichAdsView XML attributes. It collapses when no ad loads.
 */
public class SandwichAdsView extends SandwichNativeAdsView {

    public SandwichAdsView(Context context) {
        super(context);
    }

    public SandwichAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SandwichAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
