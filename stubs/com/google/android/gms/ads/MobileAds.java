// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, no fitting version served): SDK set-up with no ad networks.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration c) {
        configuration = c;
    }

    /** Completes at once (posted to the main thread); there are no adapters to start. */
    public static void initialize(Context c, final OnInitializationCompleteListener l) {
        LoadAdError.postToMain(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
