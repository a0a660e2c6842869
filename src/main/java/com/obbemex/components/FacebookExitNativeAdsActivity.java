/*
 * Shows one Facebook native ad from the exit batch as a full-screen page. onCreate() takes the
 * next ad from the shared FBExitNativeAdsManager and closes at once if there is none. Otherwise
 * inflateAd() fills the layout and registers the ad container for click and impression tracking. A
 * click on the ad, or a touch that reaches the activity, closes the page, and onDestroy() releases
 * the ad's view registration.
 */
package com.obbemex.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.obbemex.expenseiq.R;

public class FacebookExitNativeAdsActivity extends AppCompatActivity {

    private TextView nativeAdTitle;
    private TextView nativeAdSubTitle;
    private ImageView nativeAdIcon;
    private MediaView nativeAdMedia;
    private TextView nativeAdSocialContext;
    private TextView nativeAdBody;
    private Button nativeAdCallToAction;
    private RatingBar nativeAdStarRating;
    private ViewGroup rootLayout;
    private AdChoicesView adChoicesView;
    private RelativeLayout fbAdView;
    private FBExitNativeAdsManager mNativeAdsManager;


    /**
     * Static so the ad taken from the batch survives the activity being recreated; onCreate() only
     * takes a new ad when there is no saved state.
     */
    private static NativeAd nativeAd;

    public void inflateAd(NativeAd ad) {
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());

        // When isLandscape is true, one text field gets the first non-empty value of body,
        // subtitle and social context, or an empty string. Otherwise each value goes to its own
        // view, but only when both the text and the view exist.
        boolean isTablet = getResources().getBoolean(R.bool.isLandscape);
        if (isTablet) {
            String description = !TextUtils.isEmpty(ad.getAdBody()) ? ad.getAdBody() : (!TextUtils.isEmpty(ad.getAdSubtitle()) ? ad.getAdSubtitle() : (!TextUtils.isEmpty(ad.getAdSocialContext()) ? ad.getAdSocialContext() : ""));
            nativeAdBody.setText(description);
        } else {
            if (!TextUtils.isEmpty(ad.getAdBody())) {
                nativeAdBody.setText(ad.getAdBody());
            }

            if (!TextUtils.isEmpty(ad.getAdSubtitle())) {
                if (nativeAdSubTitle != null) {
                    nativeAdSubTitle.setText(ad.getAdSubtitle());
                }
            }

            if (!TextUtils.isEmpty(ad.getAdSocialContext())) {
                if (nativeAdSocialContext != null) {
                    nativeAdSocialContext.setText(ad.getAdSocialContext());
                }
            }
        }

        // Built once per activity instance, so a repeat inflateAd() call adds no second badge. It
        // sits at the bottom right when isLandscape is true and at the bottom left otherwise.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, ad);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isTablet) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adChoicesView.setLayoutParams(layoutParams);
            adChoicesView.setBackgroundColor(Color.WHITE);
            fbAdView.addView(adChoicesView);
        }


        // Create native UI using the ad metadata.
        if (!isTablet) {
            NativeAd.Image ad_cover_image = ad.getAdCoverImage();
            int img_w = ad_cover_image.getWidth();
            int img_h = ad_cover_image.getHeight();

            WindowManager winMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = winMan.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int ad_width = dm.widthPixels;
            int screen_h = dm.heightPixels;

            // Scales the cover image to the screen width, keeps its aspect ratio, and caps the
            // height at a third of the screen height. Example: a 1200x627 image on a 1080x1920
            // screen gives 1080/1200*627 = 564, which is under the 640 cap; a 600x600 image gives
            // 1080, which is cut to 640.
            int adjusted_h = (int) ((double) ad_width / (double) img_w * img_h);
            adjusted_h = Math.min(adjusted_h, screen_h / 3);

            nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(ad_width, adjusted_h));
        }

        ad.setMediaViewAutoplay(true);
        nativeAdMedia.setNativeAd(ad);

        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);
        // The rating view may be absent from the layout; when present, it is hidden for ads that
        // have no rating.
        if (nativeAdStarRating != null) {
            // Setting the Rating is optional
            NativeAd.Rating rating = ad.getAdStarRating();
            if (rating != null) {
                nativeAdStarRating.setVisibility(View.VISIBLE);
                // The star count comes from the rating's scale and the filled amount from its
                // value; a scale of 5 and a value of 4.5 show four and a half of five stars.
                nativeAdStarRating.setNumStars((int) rating.getScale());
                nativeAdStarRating.setRating((float) rating.getValue());
            } else {
                nativeAdStarRating.setVisibility(View.GONE);
            }
        }
        //Native Ads Tracking
        ad.registerViewForInteraction(fbAdView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_full_native_layout);

        rootLayout = findViewById(net.londatiga.android.R.id.root);
        fbAdView = findViewById(R.id.adUnit);
        nativeAdIcon = findViewById(R.id.nativeAdIcon);
        nativeAdTitle = findViewById(R.id.nativeAdTitle);
        nativeAdSubTitle = findViewById(R.id.nativeAdSubTitle);
        nativeAdBody = findViewById(R.id.nativeAdBody);
        nativeAdCallToAction = findViewById(R.id.nativeAdCallToAction);
        nativeAdStarRating = findViewById(R.id.nativeAdStarRating);
        nativeAdMedia = findViewById(R.id.nativeAdMedia);
        nativeAdSocialContext = findViewById(R.id.nativeAdSocialContext);

        // Uses the exit unit id with a batch size of 1; these arguments only take effect if this
        // is the first getInstance() call.
        mNativeAdsManager = FBExitNativeAdsManager.getInstance(getApplicationContext(), getString(R.string.facebook_exit_native_interstitial_unit_id), 1);

        if (savedInstanceState == null) {
            // With saved state, the static ad from before is reused, so recreating the page does
            // not use up another ad.
            nativeAd = mNativeAdsManager.nextNativeAds();
        }

        // A null ad means there is nothing to show, so the page closes before any view is filled.
        if (nativeAd == null) {
            finish();
            return;
        }

        // Clears any registration left from an earlier instance of this page before inflateAd()
        // registers the new layout.
        nativeAd.unregisterView();
        inflateAd(nativeAd);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that child views do not consume reach here; the first down event closes the
        // page.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
