/*
 * Shows a premium promotion card with a live countdown to the promotion's end. The background task
 * only returns an empty string and the continuation does nothing, so the real work is in load().
 * load() starts the countdown, picks the icon, background and description text, and wires the
 * close button. onStartThreading builds a CountDownUtil ticking every 1000 ms, and its callback
 * writes days, hours, minutes and seconds into the view holder. onEndThreading cancels the timer
 * and clears it.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.utils.CountDownUtil;
import com.obbemex.expenseiq.utils.packagemanager.CheckPackageUtils;
import com.obbemex.expenseiq.viewholder.VHCountDownCard;
import com.obbemex.tools.LocaleUtils;
import com.obbemex.tools.LocationResolver;
import com.obbemex.tools.promo.WelcomePromoManager;

import java.util.concurrent.Callable;

public class PremiumCountDownAsyncCard extends AsyncCard<VHCountDownCard>{
	
	private static final String FORMAT = "%02d";
    private static final String TAG = "PremiumCount";

    private WelcomePromoManager manager;
    private LocationResolver resolver;
	/**
	 * Static, so every instance of this class shares one timer. The first onStartThreading creates
	 * it, and any instance's onEndThreading cancels it.
	 */
	private static CountDownUtil countDownTimer;
    private long mElapsed;
    private Callback mCallback;
	
	public PremiumCountDownAsyncCard(Context context) {
		super(context);
		manager = new WelcomePromoManager(context);
		resolver = new LocationResolver(context);
	}

	@Override
	public Callable<String> getBackgroundTask() {
		
		return new Callable<String>(){
			@Override
			public String call() throws Exception {
				String date = "";
				return date;
			}
			
		};
	}

	@Override
	public CardType getCardType() {
		return CardType.PREMIUM_DISCOUNT;
	}

	@Override
	public int getMenuId() {
		return R.menu.card_standard_menu;
	}

	@Override
	public void load() {
		
		// The countdown is started before the views are filled. Ticks are written into the view
		// holder by countDownCallback.
		onStartThreading();
		
		// Both conditions must hold to swap in the alternate icon and background. Otherwise the
		// layout's defaults stay.
		if(LocaleUtils.isLocaleEnglish() && new CheckPackageUtils(mContext).isTipNSplitFreeInstalled()){
			mViewHolder.promoIcon.setImageResource(R.drawable.ic_tns_present);
			mViewHolder.background.setBackgroundResource(R.drawable.bg_welcome_tns);
		}
		
		mViewHolder.discountDesc.setText(resolver.isTierOne()?
                R.string.premium_upgrade : R.string.lifetime_upgrade);
		
		mViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cancel limit is raised only when a listener is registered, so a close with no
			// callback has no effect.
			if(mCallback != null){
				manager.increaseCancelLimit();
	            mCallback.onClosed();
	            }
	        }
	    });
		
		
	}

	@Override
	public Continuation<String, Void> onBackgroundCompleted() {
		
		return new Continuation<String, Void>(){
			@Override
			public Void then(Task<String> task) throws Exception {
				return null;
			}
			
		};
	}
	
	@Override
	public void onEndThreading() {
		super.onEndThreading();
		if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
	}

	@Override
	public void onStartThreading() {
		super.onStartThreading();
		// Creating the timer only while it is null keeps repeated start calls from running a
		// second timer.
		if(countDownTimer == null){
            long now = System.currentTimeMillis();

            // Remaining time is clamped at 0 once the end date has passed. For example, an end
            // date 90,000 ms ahead gives mElapsed = 90000, counted down in 1000 ms steps.
            mElapsed = now > manager.getPromoEndDate()? 0:
                manager.getPromoEndDate() - now;

            countDownTimer = new CountDownUtil(mElapsed, 1000);
            countDownTimer.setCallback(countDownCallback);
            countDownTimer.start();
        }
	}
	
	public void setCallback(Callback callback){
		 mCallback = callback;
	}
	
	private CountDownUtil.CountDownCallback countDownCallback = new CountDownUtil.CountDownCallback(){

        @Override
        public void onUpdate(String days, String hours, String minutes, String seconds) {
        	
        	// Ticks can arrive while no view holder is bound, so the writes are guarded.
        	if(mViewHolder!=null){
                mViewHolder.days.setText(days);
                mViewHolder.hours.setText(hours);
                mViewHolder.minutes.setText(minutes);
                mViewHolder.seconds.setText(seconds);
            }
        }
    };
    
	public interface Callback{
		public void onClosed();
	}
}
