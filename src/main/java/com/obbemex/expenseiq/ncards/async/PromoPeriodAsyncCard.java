/*
 * Shows one seasonal promotion, described by the SeasonalPromo passed to the constructor, with a
 * countdown to its end date. The background task and its continuation do no real work, so load()
 * fills the card. It starts the timer, formats the discount, applies an optional colour scheme,
 * loads the background and icon with Glide, chooses the extra text, and wires the close button.
 * onStartThreading and onEndThreading create and release this card's own CountDownUtil, which
 * writes each tick into the view holder.
 */
package com.obbemex.expenseiq.ncards.async;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.PromoTextHandler;
import com.obbemex.expenseiq.ncards.base.AsyncCard;
import com.obbemex.expenseiq.ncards.base.CardType;
import com.obbemex.expenseiq.utils.CountDownUtil;
import com.obbemex.expenseiq.viewholder.VHPromoPeriodCard;
import com.obbemex.libraries.promo.model.SeasonalPromo;
import com.obbemex.libraries.promo.model.SeasonalPromoColorConfig;

import java.util.concurrent.Callable;

public class PromoPeriodAsyncCard extends AsyncCard<VHPromoPeriodCard>{
	
	private static final String FORMAT = "%02d";
    private static final String TAG = "PremiumCount";

	/**
	 * Each card has its own timer. It is created only while null and released in
	 * onEndThreading.
	 */
	private CountDownUtil countDownTimer;
    private long mElapsed;
    private Callback mCallback;
	private SeasonalPromo mInfo;
	
	public PromoPeriodAsyncCard(Context context, SeasonalPromo info) {
		super(context);
		mInfo = info;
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
		return CardType.PROMO_FIXED_PERIOD;
	}

	public SeasonalPromo getPromoInfo(){
		return mInfo;
	}
	
	@Override
	public int getMenuId() {
		return R.menu.card_standard_menu;
	}

	@Override
	public void load() {
		
		onStartThreading();
		// The discount resource is used as a format string with the discount number as its
		// argument. A discount of 30, for example, is passed as "30".
		String discount = getString(mInfo.getDiscountId(), String.valueOf(mInfo.getDiscount()));
		mViewHolder.discount.setText(discount);
		mViewHolder.discountDescryption.setText(mInfo.getDiscountDescriptionId());
		
		// Colours are applied only when the promo carries a colour config. Without one, the
		// layout's colours remain.
		if(mInfo.getClrConfig() != null){
			
			SeasonalPromoColorConfig info = mInfo.getClrConfig();
			
			mViewHolder.textExtra.setTextColor(info.getClrTextExtra());
			mViewHolder.discount.setTextColor(info.getClrDisc());
			mViewHolder.discountDescryption.setTextColor(info.getClrDiscDesc());
			
			// All four time-unit labels share one colour. The digit fields and the three
			// separators share another colour.
			mViewHolder.lblDays.setTextColor(info.getClrTimeUnit());
			mViewHolder.lblHours.setTextColor(info.getClrTimeUnit());
			mViewHolder.lblMinutes.setTextColor(info.getClrTimeUnit());
			mViewHolder.lblSeconds.setTextColor(info.getClrTimeUnit());

			mViewHolder.lblLeft.setTextColor(info.getClrTextLeft());
			mViewHolder.lblDesc.setTextColor(info.getClrDesc());
			mViewHolder.days.setTextColor(info.getClrTime());
			mViewHolder.hours.setTextColor(info.getClrTime());
			mViewHolder.minutes.setTextColor(info.getClrTime());
			mViewHolder.seconds.setTextColor(info.getClrTime());

			mViewHolder.semicolonOne.setTextColor(info.getClrTime());
			mViewHolder.semicolonTwo.setTextColor(info.getClrTime());
			mViewHolder.semicolonThree.setTextColor(info.getClrTime());
		}
		
		// Loading through the application context ties the request to the application's lifecycle
		// instead of a screen's. A CustomTarget is used because the drawable becomes a view
		// background rather than an image.
		Glide.with(mContext.getApplicationContext()).load(mInfo.getBackgroundUrl())
			 .placeholder(R.drawable.promo_bg_spring_01)
			 .transition(DrawableTransitionOptions.withCrossFade())
			 .into(new CustomTarget<Drawable>() {
        	@Override
        	public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {

        		// setBackground exists from API 16. Older devices use setBackgroundDrawable
        		// instead.
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        			mViewHolder.promoBackground.setBackground(drawable);
        		}else{	
        			mViewHolder.promoBackground.setBackgroundDrawable(drawable);
        		}	
        	}
        	@Override
        	public void onLoadStarted(@Nullable Drawable placeholder) {
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        			mViewHolder.promoBackground.setBackground(placeholder);
        		}else{
        			mViewHolder.promoBackground.setBackgroundDrawable(placeholder);
        		}
        	}
        	@Override
        	public void onLoadCleared(@Nullable Drawable placeholder) {
        		
        	}
	   });
		
		// The icon goes straight into its ImageView with Glide's default handling.
		Glide.with(mContext.getApplicationContext()).load(mInfo.getIconUrl()).into(mViewHolder.promoIcon);
		
		// The promo's own extra text takes priority. Otherwise PromoTextHandler derives text from
		// the promo id, and if that is empty too, the view is hidden.
		if(TextUtils.isEmpty(mInfo.getTextExtra())){

			String extraText = PromoTextHandler
					.handleText(mContext, mInfo.getId());
			
			if(TextUtils.isEmpty(extraText)){
				mViewHolder.textExtra.setText("");
				mViewHolder.textExtra.setVisibility(View.GONE);
			}else{
				mViewHolder.textExtra.setText(extraText);
				mViewHolder.textExtra.setVisibility(View.VISIBLE);
				// Selecting the view lets a marquee-ellipsized TextView scroll its text.
				mViewHolder.textExtra.setSelected(true);
			}
		}else{
			mViewHolder.textExtra.setText(mInfo.getTextExtra());
			mViewHolder.textExtra.setVisibility(View.VISIBLE);
			mViewHolder.textExtra.setSelected(true);
		}
		
		
		mViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the premium card, closing here only notifies the listener and changes no
			// promo counters.
			if(mCallback != null){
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
		// The timer is created only while null, so calling load() and onStartThreading again does
		// not start a second countdown.
		if(countDownTimer == null){
            long now = System.currentTimeMillis();
            // The remaining time is clamped at 0 after the end date. For example, an end date
            // 3,600,000 ms ahead starts a one-hour countdown ticking every 1000 ms.
            mElapsed = now > mInfo.getEndDate()? 0:
                       mInfo.getEndDate() - now;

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
        	
        	// Ticks may arrive while no view holder is bound, so the text updates are guarded.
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
