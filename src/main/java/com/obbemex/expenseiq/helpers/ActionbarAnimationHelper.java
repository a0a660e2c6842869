/*
 * Fades the action bar background and the status bar from their current colour to a new one over
 * 200 ms, and tints the back arrow. Each bar keeps its own current/target colour pair and
 * animator, so a request arriving mid-fade restarts from the colour then shown instead of jumping.
 * getInstance hands out one shared instance per Activity. The status bar is coloured through the
 * window on Lollipop and later and through SystemBarTintManager on KitKat.
 */
package com.obbemex.expenseiq.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obbemex.expenseiq.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ActionbarAnimationHelper 
{
	/**
	 * Colour the running action bar fade ends on; mCurrentColor is the last colour reached, with 0
	 * meaning none recorded yet.
	 */
	private int mTargetColor;
	private int mCurrentColor = 0;
	private int mStatusTargetColor;
	private int mStatusCurrentColor = 0;
	private ValueAnimator mColorAnimation;
	private ValueAnimator mStatusColorAnimation;
	private Context mContext;
	/**
	 * getInstance returns the instance bound to the Activity passed in. A new instance is created
	 * when a different Activity is given, so an earlier Activity and its tint manager are not kept.
	 */
	public static ActionbarAnimationHelper sHelper;
	private final SystemBarTintManager mTintManager;
	/**
	 * Last colour requested for the back arrow by any of the back button methods.
	 */
	private int mArrowColor;
	
	
	public ActionbarAnimationHelper(Activity activity) {
		
		mContext = activity;
		mTintManager = new SystemBarTintManager(activity);
	}
	
	public static ActionbarAnimationHelper getInstance(Activity activity) {
		
		// Compares references, so a recreated Activity, for example after rotation, gets a fresh
		// helper and tint manager.
		if(sHelper == null || sHelper.mContext != activity) {
			sHelper = new ActionbarAnimationHelper(activity);
		}
		
		return sHelper;
	}
	
	public void animateColorTransition(final ActionBar mActionbar, final int targetColor){	

        mTargetColor = targetColor;
      
        // On the first call the fade runs from the target to itself, so the bar simply takes the
        // target colour; a target whose int value is 0 leaves the field at 0, and the next call
        // again starts from its own target.
        if(mCurrentColor == 0) {
        	mCurrentColor = targetColor;
        }
        
        if(mColorAnimation != null 
        		&& mColorAnimation.isRunning()){
        	
        	// The shown colour is read before cancel and assigned after it because cancel fires
        	// the old end listener, which writes the old target into mCurrentColor; this
        	// assignment overwrites that. Example: a red-to-blue fade interrupted at purple, then
        	// a request for green, fades purple to green.
        	int shownColor = (Integer) mColorAnimation.getAnimatedValue();
        	mColorAnimation.cancel();
        	mCurrentColor = shownColor;
        	mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
        } else {
        	mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
        }            
        
		// A fresh drawable is installed on each call, and only this call's update listener writes
		// into it.
		final ColorDrawable colorDrawable = new ColorDrawable();
        mActionbar.setBackgroundDrawable(colorDrawable);

        mColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                colorDrawable.setColor((Integer) animator.getAnimatedValue());
            }

        });
        
        mColorAnimation.addListener(new AnimatorListenerAdapter(){	
			@Override
        	public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Records the end colour so the next call starts from it; targetColor is this
				// call's value, captured by the listener.
				mCurrentColor = targetColor;
			}        	
        });
        
        mColorAnimation.setDuration(200);
        mColorAnimation.setStartDelay(0);
        mColorAnimation.start();
	}
	
	/**
	 * Same restart logic as animateColorTransition, applied to the status bar's own colour fields
	 * and animator.
	 */
	public void animateStatusTransition(final Activity activity, final int targetColor){	
		
        mStatusTargetColor = targetColor;
        
        if(mStatusCurrentColor == 0) {
        	mStatusCurrentColor = targetColor;
        }
        
        if(mStatusColorAnimation != null 
        		&& mStatusColorAnimation.isRunning()){
        	
        	int shownStatusColor = (Integer) mStatusColorAnimation.getAnimatedValue();
        	mStatusColorAnimation.cancel();
        	mStatusCurrentColor = shownStatusColor;
        	mStatusColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mStatusCurrentColor, mStatusTargetColor);
        } else {
        	mStatusColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mStatusCurrentColor, mStatusTargetColor);
        }            
        
        mStatusColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("NewApi")
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

            	// Below KitKat neither branch applies, so the status bar stays unchanged although
            	// the stored colours still advance.
            	int sdkIvb = Build.VERSION.SDK_INT;
        	    
        	    // Status bar color from Lollipop onwards
        	    if(sdkIvb >= android.os.Build.VERSION_CODES.LOLLIPOP)
        	    {
        	    	activity.getWindow().setStatusBarColor((Integer) animator.getAnimatedValue());
        	    }
        	    
        	    // KitKat only: tint through the tint manager
        	    if(sdkIvb == android.os.Build.VERSION_CODES.KITKAT)
        	    {
        	    	mTintManager.setStatusBarTintColor((Integer) animator.getAnimatedValue());
        	    }            	
            }

        });
        
        mStatusColorAnimation.addListener(new AnimatorListenerAdapter(){	
			@Override
        	public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mStatusCurrentColor = targetColor;
			}        	
        });
        
        mStatusColorAnimation.setDuration(200);
        mStatusColorAnimation.setStartDelay(0);
        mStatusColorAnimation.start();
	}

	/**
	 * Stores the colour even when actionBar is null, whereas setBackButtonColor2 stores it only
	 * when a bar is given.
	 */
	public void setBackButtonColor(ActionBar actionBar, @ColorInt int targetColor) {

		mArrowColor = targetColor;

		if(actionBar != null) {
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.abc_ic_ab_back_material);
			Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

			if(drawable != null && wrappedDrawable != null) {
				// mutate gives this drawable its own state, so the tint does not carry over to
				// other places that load the same resource.
				drawable.mutate();
				DrawableCompat.setTint(wrappedDrawable, mArrowColor);
			}
			actionBar.setHomeAsUpIndicator(drawable);
		}
	}

	@SuppressLint("RestrictedApi")
	public void setBackButtonColor2(ActionBar actionBar, @ColorInt int targetColor) {
		if(actionBar != null) {
			mArrowColor = targetColor;
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.abc_ic_ab_back_material);
			Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

			if(drawable != null && wrappedDrawable != null) {
				drawable.mutate();
				DrawableCompat.setTint(wrappedDrawable, mArrowColor);
			}

			actionBar.setHomeAsUpIndicator(drawable);
		}
	}

	/**
	 * Same tinting, applied to a drawer toggle's up indicator instead of the action bar.
	 */
	public void setBackButtonColor2(ActionBarDrawerToggle actionBarDrawerToggle, @ColorInt int targetColor) {
		if(actionBarDrawerToggle != null) {
			mArrowColor = targetColor;
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.abc_ic_ab_back_material);
			Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

			if(drawable != null && wrappedDrawable != null) {
				drawable.mutate();
				DrawableCompat.setTint(wrappedDrawable, mArrowColor);
			}

			actionBarDrawerToggle.setHomeAsUpIndicator(drawable);
		}
	}
}
