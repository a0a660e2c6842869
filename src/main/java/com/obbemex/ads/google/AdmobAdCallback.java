/*
 * Empty default hooks for ad events; subclasses override only the events they need.
 */
package com.obbemex.ads.google;

public abstract class AdmobAdCallback{

	public void onAdClicked() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdShowned() {
	}
}
