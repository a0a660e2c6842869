/*
 * Runs a Dropbox OAuth 2.0 authorization-code flow in a WebView and saves the resulting access
 * token. onCreate starts a looping progress animation, builds the Retrofit service, then loads the
 * authorize URL carrying a random state value. When the WebView navigates to the redirect URL, the
 * state is checked, the page is swapped for the progress layout, and a worker thread exchanges the
 * code for a token and stores it in DbxStore. The activity finishes with RESULT_OK, or with
 * RESULT_CANCELED on a state mismatch or request error.
 */
package com.obbemex.cloud.authorizations;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obbemex.cloud.dropbox.R;
import com.obbemex.cloud.managers.DbxStore;
import com.obbemex.cloud.models.response.AuthorizationResponse;
import com.obbemex.cloud.services.IDbxAuthService;
import com.obbemex.cloud.utils.L;
import com.obbemex.cloud.utils.OAuth20Helper;
import com.obbemex.cloud.utils.OAuthUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DbxAuthActivity extends Activity{
	/**
	 * Group 1 holds the code value, ending at the next ampersand or the end of the URL.
	 */
	public static final Pattern CODE_REGEX = Pattern.compile("code=([^&]*)");
	/**
	 * The state parameter must follow ? or &, and group 1 holds its value.
	 */
	public static final Pattern STATE_REGEX = Pattern.compile("[?&]state=([^&]*)");
	/**
	 * Random per flow: sent with the authorize URL, and the redirect must bring it back.
	 */
	private final String mState = new BigInteger(130, new SecureRandom()).toString(32);
	private Handler mHandler=new Handler();
	private HoloCircularProgressBar holoProgressBar;
	private IDbxAuthService mDbxService;
	private DbxStore mStore;
	private WebView webview;
	private RelativeLayout mLayout;
	/**
	 * Holds the latest animator; animate replaces it on each loop, and onDestroy and startSpinning
	 * cancel it.
	 */
	private ObjectAnimator mProgressBarAnimator;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		this.webview=(WebView)findViewById(R.id.webview);
		this.mLayout=(RelativeLayout)findViewById(R.id.progress);
		holoProgressBar=(HoloCircularProgressBar) findViewById(R.id.progressBar);
		startSpinning();
		mStore	 =new DbxStore(this);
		mDbxService=buildService();
		// Loads the authorize page last, once mState, mStore and mDbxService exist for the
		// redirect handler.
		initWebClient();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling ends the loop: the end listener sees its cancel flag and starts no new
		// animator.
		if (this.mProgressBarAnimator != null) {
			this.mProgressBarAnimator.cancel();
		}
		super.onDestroy();
	}
	
	private void LOG(String message) {
		L.D(message);
	}
	
	/**
	 * Service calls that return a value directly block, which is why the exchange below runs on a
	 * worker thread.
	 */
	private IDbxAuthService buildService() {
		return new RestAdapter.
				Builder().
				setEndpoint("https://api.dropbox.com").
				build().
				create(IDbxAuthService.class);		
	}
	
	private String getAuthorizeUrl() {
		return 	OAuth20Helper.
				getAuthorizeUrl("https://www.dropbox.com/1/oauth2/authorize", 
						"YOUR_DROPBOX_APP_KEY", 
						"https://www.app.example/mycallback", 
						null,
						null,
						mState);
	}
	
	private void initWebClient() {
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Only the redirect URL is handled here; other URLs go to the default
				// WebViewClient behaviour.
				if(url.startsWith("https://www.app.example/mycallback")){
					// A missing or different state means the redirect does not belong to this
					// flow, so the activity cancels without using the code.
					if(!mState.equals(OAuthUtils.extract(url, STATE_REGEX))){
						setResult(RESULT_CANCELED);
						finish();
						return true;
					}
					webview.setVisibility(View.GONE);
					mLayout.setVisibility(View.VISIBLE);
					// setResult and finish are called from this worker thread, not the UI thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// For example, ...mycallback?code=abc&state=xyz yields abc.
							String code	=OAuthUtils.extract(url, CODE_REGEX);
							try {	
								AuthorizationResponse response=mDbxService.
										authorize(code, 
												"authorization_code", 
												"YOUR_DROPBOX_APP_KEY", 
												"YOUR_DROPBOX_APP_SECRET", 
												"https://www.app.example/mycallback");
								
								mStore.setToken(response.getAccess_token());
								LOG("access token stored");
								setResult(RESULT_OK);
								
								finish();
							}catch(RetrofitError re){
								setResult(RESULT_CANCELED);
								finish();
							}
						}
					}).start();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		this.webview.loadUrl(getAuthorizeUrl());		
	}
	
	/**
	 * Loops until cancelled. Each run animates from the current value to progress over duration ms, then
	 * resets to 0 and starts a new animator. The listener is reattached on each run.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);
		// A one-element array so the anonymous listener can set it; each animator gets its own
		// flag.
		final boolean[] canceled = {false};
		
		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(final Animator animation) {
				canceled[0] = true;
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				if (canceled[0]) {
					return;
				}
				// Reset to 0 before recursing so each loop sweeps from 0 up to progress.
				progressBar.setProgress(0f);
				animate(progressBar, listener, progress, duration);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		progressBar.setMarkerProgress(progress);
		mProgressBarAnimator.start();
	}
	
	/**
	 * Picks random progress and background colours, each channel in 0 to 255.
	 */
	protected void switchColor() {
		final Random r = new Random();
		int color = Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256));
		holoProgressBar.setProgressColor(color);
		color = Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256));
		holoProgressBar.setProgressBackgroundColor(color);
	}
	
	private void startSpinning() {
		// Cancel any running loop first so two animators do not drive the bar at once.
		if (this.mProgressBarAnimator != null) {
			this.mProgressBarAnimator.cancel();
		}
		animate(this.holoProgressBar, null, 1f, 1000);
		this.holoProgressBar.setMarkerProgress(1f);
	}
}
