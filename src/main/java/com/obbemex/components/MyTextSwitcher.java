/*
 * Cycles through texts set in XML. startAnimation shows the first text and posts mNext, which
 * moves to the next index, shows that text with the fade animations and posts itself again every
 * interval milliseconds. The loop runs until removeAnimation or detachment removes the pending
 * callback. The switcher's TextViews are created on demand, before any text is set.
 */
package com.obbemex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obbemex.expenseiq.R;

/**
 * TextSwitcher that, while animating, shows the texts of its XML array (styleable MyTextSwitcher:
 * texts, interval in ms) one after another.
 */
public class MyTextSwitcher extends TextSwitcher {
    private CharSequence[] mTexts = new CharSequence[0];
    private int mInterval = 3000;
    private int mIndex;

    /**
     * The index wraps with modulo: with three texts it goes 0, 1, 2, 0.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With no texts the loop ends without reposting.
            if (mTexts.length == 0) return;
            mIndex = (mIndex + 1) % mTexts.length;
            setText(mTexts[mIndex]);
            postDelayed(this, mInterval);
        }
    };

    public MyTextSwitcher(Context context) {
        super(context);
        init(context, null);
    }

    public MyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextSwitcher);
            try {
                CharSequence[] texts = a.getTextArray(R.styleable.MyTextSwitcher_texts);
                if (texts != null) mTexts = texts;
                mInterval = a.getInt(R.styleable.MyTextSwitcher_interval, mInterval);
            } finally {
                a.recycle();
            }
        }
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    private void ensureViews() {
        // setFactory fills the switcher with its views, so it is only called while none exist.
        if (getChildCount() == 0) {
            setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new TextView(getContext());
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
        // setCurrentText shows the first text without running the fade.
        if (mTexts.length > 0) setCurrentText(mTexts[0]);
    }

    /**
     * Starts cycling the texts from the first one.
     */
    public void startAnimation() {
        // Clearing any pending step first keeps a second call from starting a parallel loop.
        removeCallbacks(mNext);
        ensureViews();
        if (mTexts.length == 0) return;
        mIndex = 0;
        setCurrentText(mTexts[0]);
        // A single text is shown but never cycled.
        if (mTexts.length > 1) postDelayed(mNext, mInterval);
    }

    /**
     * Stops cycling; the current text stays.
     */
    public void removeAnimation() {
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting once the view leaves the window.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
