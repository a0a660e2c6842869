// Stand-in for com.devspark.robototextview.widget.RobotoAutoFitTextView (a fork's widget, not served): a RobotoTextView that shrinks its text to fit.
package com.devspark.robototextview.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/** Shrinks the text size (down to 8sp) until the text fits the width on one line; grows back up to the set size. */
public class RobotoAutoFitTextView extends RobotoTextView {
    private float maxSize;
    private final TextPaint probe = new TextPaint();

    public RobotoAutoFitTextView(Context c) {
        super(c);
        maxSize = getTextSize();
    }

    public RobotoAutoFitTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
        maxSize = getTextSize();
    }

    public RobotoAutoFitTextView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        maxSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxSize = getTextSize();
        fit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) fit(w);
    }

    private void fit(int width) {
        int avail = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (maxSize <= 0 || avail <= 0) return;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        String text = getText().toString();
        probe.set(getPaint());
        float size = maxSize;
        probe.setTextSize(size);
        while (size > min && probe.measureText(text) > avail) probe.setTextSize(--size);
        if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
