// Stand-in for com.facebook.ads.Ad (Facebook Audience Network, no fitting version served).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
