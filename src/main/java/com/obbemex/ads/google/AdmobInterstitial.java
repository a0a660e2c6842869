/*
 * Loads and shows one interstitial ad for an Activity. Callers must call setAdUnit and
 * setAdListener before loadAd, or loadAd throws. The load callback built in setAdListener stores
 * the loaded ad in mInterstitialAd, which isLoaded and show read, and forwards load and
 * full-screen events to the AdmobAdCallback. destroy drops the stored ad so isLoaded reports
 * false.
 */
package com.obbemex.ads.google;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitial {
	private Activity mActivity;
	private String mAdUnit;
	/**
	 * Built by setAdListener and passed to InterstitialAd.load on each loadAd call.
	 */
	private InterstitialAdLoadCallback mAdListener;
	/**
	 * Set by a successful load and cleared by a failed load or by destroy; isLoaded and show
	 * depend on it.
	 */
	private InterstitialAd mInterstitialAd;
	private AdmobAdCallback mAdmobAdCallback;

	public AdmobInterstitial(Activity activity) {
		this.mActivity=activity;
		this.mAdUnit=null;
		this.mAdListener=null;
		this.mInterstitialAd=null;
		this.mAdmobAdCallback=null;
	}
	
	public void destroy(){
		this.mInterstitialAd=null;
	}

	public boolean isLoaded() {
		return mInterstitialAd!=null;
	}

	public void loadAd() {
		if(this.mAdUnit==null || this.mAdListener==null){
			// Throws Error rather than an Exception, so a catch (Exception) block around loadAd
			// will not catch it.
			throw new Error("AdUnit and adCallback listener cannot be null");
		}
		AdRequest adRequest=new AdRequest.Builder().build();
		InterstitialAd.load(mActivity, this.mAdUnit,
			adRequest, this.mAdListener);
	}

	public void setAdListener(final AdmobAdCallback adCallback) {
		this.mAdmobAdCallback=adCallback;
		this.mAdListener=new InterstitialAdLoadCallback(){
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				// Clears any earlier ad so isLoaded reports false after a failed reload.
				mInterstitialAd=null;
				if(mAdmobAdCallback!=null){
					mAdmobAdCallback.onAdFailedToLoad();
				}
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				super.onAdLoaded(interstitialAd);
				mInterstitialAd=interstitialAd;
                // Attached before onAdLoaded is forwarded, so a caller that calls show from
                // onAdLoaded still gets the full-screen events.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
						if(mAdmobAdCallback!=null){
							mAdmobAdCallback.onAdClicked();
						}
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
						if(mAdmobAdCallback!=null){
							// A dismissal is reported to the caller as both closed and
							// left-application.
							mAdmobAdCallback.onAdClosed();
							mAdmobAdCallback.onAdLeftApplication();
						}
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        //TODO nothing implemented
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        //TODO nothing implemented
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
						if(mAdmobAdCallback!=null){
							mAdmobAdCallback.onAdShowned();
						}
                    }
                });
				if(mAdmobAdCallback!=null){
					mAdmobAdCallback.onAdLoaded();
				}
			}
		};
	}

	public void setAdUnit(String mAdUnit) {
		this.mAdUnit = mAdUnit;
	}

	public void show() {
		// Does nothing when no ad is loaded; the ad is not cleared after showing, so isLoaded
		// stays true afterwards.
		if(this.mInterstitialAd!=null){
			this.mInterstitialAd.show(mActivity);
		}
	}

}
