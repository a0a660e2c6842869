/*
 * Chooses between a Facebook native ad, shown full screen by starting an activity, and an AdMob
 * interstitial that is loaded only after the Facebook request fails. load() sets the shared
 * template's callback and starts its request. isReady() picks the usable network and records it in
 * MODE, which isFacebook() reads. Call isReady() first, then the matching show method.
 */
package com.obbemex.components;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.obbemex.ads.google.AdmobAdCallback;
import com.obbemex.ads.google.AdmobInterstitial;

public class FBAdmobFullInterstitial {

    public static final int MODE_FB = 1;
    public static final int MODE_ADMOB = 2;
    /**
     * Starts as MODE_FB, so isFacebook() returns true until isReady() finds that only the AdMob ad
     * is loaded.
     */
    private int MODE = MODE_FB;

    private String mTestDevices;
    private String mAdmobId;
    private Activity activity;
    private Class classType;

    private FBNativeAdsTemplate fbTemplate;
    private AdmobInterstitial mAdmobInterstitial;

    public FBAdmobFullInterstitial(FBNativeAdsTemplate fbTemplate, Class classType, Activity activity, String admobId, String testDevices) {
        this.mAdmobId = admobId;
        this.mTestDevices = testDevices;
        this.activity = activity;
        this.fbTemplate = fbTemplate;
        this.classType = classType;
    }

    public boolean isFacebook() {
        return MODE == MODE_FB;
    }

    private void loadAdmobInterstitial() {
        mAdmobInterstitial = new AdmobInterstitial(activity);
        mAdmobInterstitial.setAdUnit(mAdmobId);
        new AdRequest.Builder();
        mAdmobInterstitial.loadAd();
    }

    /**
     * Facebook wins when both ads are loaded; with neither loaded it returns false and leaves MODE
     * unchanged.
     */
    public boolean isReady() {
        if (fbTemplate != null && fbTemplate.isLoaded()) {
            MODE = MODE_FB;
            return true;
        } else if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            MODE = MODE_ADMOB;
            return true;
        }
        return false;
    }

    public void load() {
        // Replaces any callback already on the template; a Facebook load error is what triggers
        // the AdMob fallback.
        fbTemplate.setCallback(new FBNativeAdsTemplate.FBNativeAdsCallback() {
            @Override
            public void onAdsError() {
                loadAdmobInterstitial();
            }

            @Override
            public void onAdsLoaded() {

            }
        });
        // Skips a new request when ads are already loaded, keeping the current batch.
        if (!fbTemplate.isLoaded()) {
            fbTemplate.load();
        }
    }

    public void showAdmobInterstitial(AdmobAdCallback adCallback) {
        // Does nothing when the AdMob ad is missing or not loaded, so the callback is not attached
        // in that case.
        if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.setAdListener(adCallback);
            mAdmobInterstitial.show();
        }
    }

    public void showFacebookInterstitial(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), classType);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showFacebookInterstitial(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, classType);
        activity.startActivityForResult(intent, requestCode);
    }


    public void destroy() {

    }
}
