/*
 * Animates numbers and colours on views: static methods move a progress bar or a
 * currency-formatted text view from one value to another. Instance methods fade a view's
 * background or a floating action button's tint to a new colour. The two colour methods share one
 * animator and one current/target colour pair, so one instance tracks a single animated colour and
 * a new request interrupts a running fade from the colour then shown.
 */
package com.obbemex.expenseiq.helpers;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obbemex.expenseiq.Currency;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationHelper {
	
	private int mTargetColor;
	private int mCurrentColor;
	private ValueAnimator mColorAnimation;
	private static int DURATION = 1000;
	
	@SuppressWarnings("unchecked")
	public static void AnimateBar(RoundCornerProgressBar progressBar, Number from, Number to) 
	{
		// No update listener is attached; the evaluator is handed the bar, so any per-frame change
		// comes from it. DURATION is 1000 ms.
		ValueAnimator animator = ValueAnimator.ofObject(new RCPBIntegerEvaluator(progressBar), from, to);
		animator.setDuration(DURATION);
		animator.start();
	}
	
	public static void AnimateIncreasingNumber(TextView textView, Currency currFormat, Number value1, Number value2)
	{
		// NumberEvaluator receives the text view and currency format; the fixed 1000 ms equals
		// DURATION.
		ValueAnimator animator = ValueAnimator.ofObject(new NumberEvaluator(textView, currFormat), value1, value2);
		animator.setDuration(1000);
		animator.start();
	}
	
	public void animateColorTransition(final View view, final int targetColor){	

        mTargetColor = targetColor;
      
        // A zero current colour means none recorded yet, so the first fade runs from the target to
        // itself.
        if(mCurrentColor == 0) {
        	mCurrentColor = targetColor;
        }
        
        if(mColorAnimation != null 
        		&& mColorAnimation.isRunning()){
        	
        	mCurrentColor = (Integer) mColorAnimation.getAnimatedValue();        	
        	// Listeners are removed before cancel so the old end listener cannot overwrite
        	// mCurrentColor with the old target; the colour read just before becomes the new
        	// start.
        	mColorAnimation.removeAllListeners();
        	mColorAnimation.cancel();
        	mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
        } else {
        	mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
        }            
        
        final ColorDrawable colorDrawable = new ColorDrawable();
        int sdk = Build.VERSION.SDK_INT;
        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
        if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {

			view.setBackground(colorDrawable);
		}else {
        	view.setBackgroundDrawable(colorDrawable);
		}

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
				// Records the final colour only when the fade finishes on its own, since an
				// interrupted fade loses this listener first.
				mCurrentColor = targetColor;
			}        	
        });
        
        mColorAnimation.setDuration(800);
        mColorAnimation.setStartDelay(0);
        mColorAnimation.start();
	}
	
	public void animateFABColorTransition(final FloatingActionButton view, final int targetColor){

		mTargetColor = targetColor;

		if(mCurrentColor == 0) {
			mCurrentColor = targetColor;
		}

		if(mColorAnimation != null
				&& mColorAnimation.isRunning()){

			mCurrentColor = (Integer) mColorAnimation.getAnimatedValue();
			mColorAnimation.removeAllListeners();
			mColorAnimation.cancel();
			mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
		} else {
			mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mCurrentColor, mTargetColor);
		}

		mColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {

				// The button is recoloured through its background tint, leaving its background
				// drawable in place.
				view.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue()));
			}

		});

		mColorAnimation.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mCurrentColor = targetColor;
			}
		});

		mColorAnimation.setDuration(800);
		mColorAnimation.setStartDelay(0);
		mColorAnimation.start();
	}
	
	@SuppressWarnings("unchecked")
	public static void AnimateBar(ProgressBar progressBar, Number from, Number to) 
	{
		// Same as the RoundCornerProgressBar overload, using IntegerEvaluator for a platform
		// ProgressBar.
		ValueAnimator animator = ValueAnimator.ofObject(new IntegerEvaluator(progressBar), from, to);
		animator.setDuration(DURATION);
		animator.start();
	}
}
