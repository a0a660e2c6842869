// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads, no fitting version served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
