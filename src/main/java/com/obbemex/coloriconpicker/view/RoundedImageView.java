/*
 * Rounds the view to a rectangle whose corner radius comes from XML. onDraw always clips the image
 * to the rounded shape, while draw clips the whole view, background included, only when background
 * mutation is on. Either way, draw then strokes the border on top, inset so it follows the same
 * corners.
 */
package com.obbemex.coloriconpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obbemex.coloriconpicker.R;

/**
 * ImageView with rounded corners and a border. With mutateBackground(true) the background colour
 * is rounded too. XML: riv_corner_radius, riv_border_width, riv_border_color,
 * riv_mutate_background.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mPath and mRect are shared by clipPath and the border drawing, so each use resets them
     * first.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;
    private float mBorderWidth;
    private boolean mMutateBackground;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        try {
            mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
            mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
            mMutateBackground = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
        } finally {
            a.recycle();
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    public void mutateBackground(boolean mutate) {
        if (mMutateBackground != mutate) {
            mMutateBackground = mutate;
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    private Path clipPath() {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // Built from the current size on every call, so a resize needs no extra handling.
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        return mPath;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw also calls onDraw, so when mutating, the image is clipped twice to the same
        // shape.
        if (mMutateBackground) {
            int save = canvas.save();
            canvas.clipPath(clipPath());
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
        // Drawn after super.draw, so the border lies above both the background and the image.
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2f;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            // The stroke's centre line is inset by half the width, so its corner radius shrinks by
            // the same amount to keep the outer edge on the clip curve. Radius 10 with width 4
            // gives 8, and the result is floored at 0.
            float r = Math.max(0, mCornerRadius - half);
            canvas.drawRoundRect(mRect, r, r, mBorderPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
