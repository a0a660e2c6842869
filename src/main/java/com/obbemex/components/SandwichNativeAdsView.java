/*
 * Shows one ad slot inside a vertical LinearLayout, trying a Facebook native ad first and falling
 * back to an Admob banner. The ad IDs come only from XML attributes read in initialize, so a view
 * built in code with just a Context has null IDs. load picks the path from isAdmobOnly. On the
 * Facebook path, onError releases the native ad and calls loadAdmobView, while onAdLoaded inflates
 * fb_native_ad_unit and fills it through inflateAd. Both paths set the container's visibility from
 * their callbacks, and the host forwards pause, resume and destroy to whichever ad objects load
 * created.
 */
package com.obbemex.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.obbemex.expenseiq.R;

/**
 * A controller for sandwich ads that wraps over
 * {@link com.google.android.gms.ads.AdView AdView} (Admob) and
 * {@link com.facebook.ads.NativeAd NativeAd} (Facebook)
 * Priority is Facebook native ads then falls back to Admob ad.
 * @see com.google.android.gms.ads.AdView AdView for Admob
 * @see com.facebook.ads.NativeAd NativeAd for Facebook
 */
public class SandwichNativeAdsView extends LinearLayout {

    /**
     * Current Facebook ad, set by loadFacebookNativeAds and nulled in onError so that destroy and
     * late onAdLoaded callbacks skip it.
     */
    private NativeAd nativeAd;
    /**
     * Built only while null in onAdLoaded, so only the first successful Facebook load creates and
     * adds it.
     */
    private AdChoicesView adChoicesView;
    /**
     * Inflated fb_native_ad_unit layout, replaced on each successful Facebook load.
     */
    private RelativeLayout adView;

    /**
     * Created by loadAdmobView, either directly or as the Facebook fallback; it stays null until
     * then, which is why pause, resume and destroy check it.
     */
    private AdView admobAdView;
    /**
     * When true, load skips Facebook and the banner uses AdSize.BANNER instead of LARGE_BANNER, so
     * it must be set before load.
     */
    private boolean isAdmobOnly;

    private String mFacebookPlacementID;
    private String mAdmobId;
    private String mTestDevices;

    /**
     * With no attributes, initialize only sets vertical orientation and both ad IDs stay null.
     */
    public SandwichNativeAdsView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SandwichNativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SandwichNativeAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SandwichNativeAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Precondition: adView must contain views with the five IDs looked up below, because each one
     * is used directly.
     */
    public static void inflateAd(NativeAd nativeAd, View adView) {

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        final TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        final Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
        final RatingBar nativeAdStarRating = adView.findViewById(R.id.nativeAdStarRating);

        // Setting the Text
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        // The body text falls back in order: body, subtitle, social context, then an empty string;
        // for example, an empty body with a subtitle set shows the subtitle.
        nativeAdBody.setText(
                !TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() :
                        !TextUtils.isEmpty(nativeAd.getAdSubtitle()) ? nativeAd.getAdSubtitle() :
                                !TextUtils.isEmpty(nativeAd.getAdSocialContext()) ? nativeAd.getAdSocialContext() :
                                        ""
        );

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Render Star Rating if exist
        final NativeAd.Rating adStarRating = nativeAd.getAdStarRating();
        // The rating scale becomes the number of stars, so scale 5.0 with value 4.3 shows 5 stars
        // rated 4.3; with no rating, GONE removes the bar from the layout.
        if (adStarRating != null) {
            nativeAdStarRating.setVisibility(View.VISIBLE);
            nativeAdStarRating.setNumStars((int) adStarRating.getScale());
            nativeAdStarRating.setRating((float) adStarRating.getValue());
        } else {
            nativeAdStarRating.setVisibility(View.GONE);
        }

        // Register the whole ad view to listen for clicks.
        nativeAd.registerViewForInteraction(adView);

    }

    /**
     * Releases whichever of the two ads exists; either may be null depending on which path load
     * took and how it ended.
     */
    public void destroy() {

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (admobAdView != null) {
            admobAdView.destroy();
        }

    }

    public void initialize(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);

        // Views built in code return here with no IDs and no background color.
        if (attrs == null) {
            return;
        }

        TypedArray a = null;
        try {
            // Indices are positions in the SandwichAdsView styleable: 0 is the Admob unit, 1 the
            // Facebook placement, 2 the test devices.
            a = context.obtainStyledAttributes(attrs, R.styleable.SandwichAdsView);
            mFacebookPlacementID = a.getString(1);
            mAdmobId = a.getString(0);
            mTestDevices = a.getString(2);
            setBackgroundColor(Color.parseColor("#ECECEC"));
        } finally {
            // The null check covers obtainStyledAttributes throwing before a is assigned; recycle
            // hands the array back to the framework.
            if (a != null) {
                a.recycle();
            }
        }

    }

    /**
     * Each call creates a new ad object, and a successful load adds a new child view.
     */
    public void load() {

        if (isAdmobOnly) {
            loadAdmobView();
        } else {
            loadFacebookNativeAds();
        }

    }

    /**
     * Only the Admob view is paused and resumed; the Facebook ad is not touched by these calls.
     */
    public void pause() {
        if (admobAdView != null) {
            admobAdView.pause();
        }
    }

    public void resume() {
        if (admobAdView != null) {
            admobAdView.resume();
        }
    }

    public void setAdmobOnly(boolean admobOnly) {
        isAdmobOnly = admobOnly;
    }

    private void loadAdmobView() {

        admobAdView = new AdView(getContext());
        // Used on its own, Admob gets the smaller BANNER; as the Facebook fallback it gets
        // LARGE_BANNER.
        AdSize adRatio = isAdmobOnly ? AdSize.BANNER : AdSize.LARGE_BANNER;
        admobAdView.setAdSize(adRatio);
        admobAdView.setAdUnitId(mAdmobId);
        // The view is added before the request, and the listener below then shows or hides the
        // whole container.
        addView(admobAdView);

        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Hides the entire container on failure, so an empty slot takes no space in the
                // layout.
                setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                setVisibility(View.VISIBLE);
            }

        });

        // Builds a default request with no extras.
        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();
        admobAdView.loadAd(adRequest);
    }

    private void loadFacebookNativeAds() {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(getContext(), mFacebookPlacementID);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Clears children from any earlier load before the fallback banner is added.
                removeAllViews();

                // Ad error callback
                // Clear the previously loaded NativeAd and fall back to Admob.
                nativeAd.setAdListener(null);
                nativeAd.destroy();
                // Nulling the field makes destroy skip the released ad and makes the identity
                // check in onAdLoaded reject late callbacks.
                nativeAd = null;

                // This path runs only when isAdmobOnly was false at load, so the fallback is
                // normally a LARGE_BANNER in the same container.
                loadAdmobView();
            }

            @Override
            public void onAdLoaded(Ad ad) {


                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();


                LayoutInflater inflater = LayoutInflater.from (getContext());
                // attachToRoot is false so the layout is filled by inflateAd first and then added
                // explicitly below.
                adView = (RelativeLayout) inflater.inflate(R.layout.fb_native_ad_unit, SandwichNativeAdsView.this, false);
                inflateAd(nativeAd, adView);

                // Add the AdChoices icon
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(getContext(), nativeAd);
                    RelativeLayout.LayoutParams adChoicesViewLayoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Pins the AdChoices icon to the right edge, and index 0 makes it the first
                    // child of the ad layout.
                    adChoicesViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    adChoicesViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
                    adChoicesView.setLayoutParams(adChoicesViewLayoutParams);


                    adView.addView(adChoicesView, 0);
                }
                // Add the ad view to this container
                addView(adView);


                // Shows the container again, since an earlier Admob failure may have set it to
                // GONE.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

}
