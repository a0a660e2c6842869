/*
 * A rounded image view whose height is derived from its measured width times a ratio. The ratio
 * comes from the riv_height_ratio attribute, or is 0.75 by default. After the superclass measures,
 * the parent's height spec is overruled.
 */
package com.obbemex.coloriconpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.obbemex.coloriconpicker.R;

public class RatioRoundedImageView extends RoundedImageView {
    public static final Float DEFAULT_HEIGHT_RATIO = 0.75f;

    private float mRatioHeight;

    /**
     * This constructor skips init, so mRatioHeight takes DEFAULT_HEIGHT_RATIO.
     */
    public RatioRoundedImageView(Context context) {
        super(context);
        mRatioHeight = DEFAULT_HEIGHT_RATIO;
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRoundedImageView, defStyleAttr, 0);

        // The attribute may also come from a default style through defStyleAttr; without either
        // source, the default ratio applies.
        mRatioHeight = a.getFloat(R.styleable.RatioRoundedImageView_riv_height_ratio, DEFAULT_HEIGHT_RATIO);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast truncates, so width 201 at ratio 0.75 gives 150.75 and therefore height 150. A
        // ratio above 1 makes the view taller than it is wide.
        int height = (int) (getMeasuredWidth() * mRatioHeight);

        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
