package com.obbemex.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List of cards; like MyCardListView, its fading edges take the colour set in XML.
 */
public class MyListView extends MyCardListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
