/*
 * Draws the view as a circle with the largest radius that fits around its centre. The optional
 * fill disc goes first, then the ImageView content clipped to that circle, then an optional border
 * ring on top. Fill colour, border colour and border width come from XML attributes, and the two
 * setters redraw only when the colour actually changes.
 */
package com.obbemex.coloriconpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obbemex.coloriconpicker.R;

/**
 * Round image: a circle filled with the fill colour, the image clipped to it (placed by padding and
 * scale type as in ImageView), and an optional border ring. XML: civ_fill_color, civ_border_color,
 * civ_border_width.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so no Path is allocated per frame.
     */
    private final Path mClip = new Path();
    private float mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFillPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        try {
            mFillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
            mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
            // Defaults to 0, which turns the border off in onDraw.
            mBorderWidth = a.getDimension(R.styleable.CircleImageView_civ_border_width, 0);
        } finally {
            a.recycle();
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    public void setFillColor(int fillColor) {
        if (mFillPaint.getColor() != fillColor) {
            mFillPaint.setColor(fillColor);
            invalidate();
        }
    }

    public void setBorderColor(int borderColor) {
        if (mBorderPaint.getColor() != borderColor) {
            mBorderPaint.setColor(borderColor);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A 100×60 view gives centre (50, 30) and radius 30; a view of zero size stops here.
        float radius = Math.min(cx, cy);
        if (radius <= 0) return;
        // The default fill is transparent, so the disc is skipped unless a colour with some alpha
        // was set.
        if (Color.alpha(mFillPaint.getColor()) != 0) {
            canvas.drawCircle(cx, cy, radius, mFillPaint);
        }
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is saved and restored around the image, so the border drawn next is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // whole ring inside the circle: width 4 on radius 30 strokes at 28, covering 26 to 30.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
