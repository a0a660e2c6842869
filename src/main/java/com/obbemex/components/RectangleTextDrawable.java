/*
 * Fills its bounds with one colour and draws the text upper-cased, centred on top, at 60% of the
 * bounds height. Setters redraw through invalidateSelf, and alpha and colour filter apply to both
 * the rectangle and the text. Its intrinsic size is its current bounds, so it has no size of its
 * own until bounds are set.
 */
package com.obbemex.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Filled rectangle of one colour with a short text (e.g. an initial) centred in white.
 */
public class RectangleTextDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public RectangleTextDrawable() {
        mPaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setText(String text) {
        mText = text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, mPaint);
        // Null or empty text draws only the rectangle.
        if (mText != null && mText.length() > 0) {
            mTextPaint.setTextSize(b.height() * 0.6f);
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically. Height 100 gives text size 60; with ascent −56 and descent 14, the
            // baseline sits at 50 + 21 = 71.
            float y = b.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mText.toUpperCase(), b.exactCenterX(), y, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}
