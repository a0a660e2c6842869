/*
 * Keeps a colour as hue, saturation and value in one shared float array. Two panels edit it: a
 * square where x is saturation and y is value, and a vertical hue bar beside it. onMeasure makes
 * the square's side equal to the width left after the bar and the gap. onSizeChanged lays out both
 * rectangles and the hue gradient, which onDraw and onTouchEvent both read. onDraw paints the
 * panels with trackers at the current values, and touches move those values and notify the
 * listener.
 */
package com.obbemex.coloriconpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.utils.DrawingUtils;

/**
 * HSV colour picker: a saturation/value square and a hue bar to its right. Dragging in either
 * changes the colour and reports it to the listener. XML: borderColor.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Hue runs 0 to 360, saturation and value 0 to 1, in the array form that Color.colorToHSV and
     * HSVToColor use.
     */
    private final float[] mHsv = {0f, 0f, 0f};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint();
    private final Paint mTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    /**
     * Hue bar width, gap between square and bar, and tracker circle radius, all in pixels
     * converted from dp.
     */
    private final int mHueWidth, mSpacing, mTracker;
    private Shader mHueShader;
    private int mDownPanel; // 0 none, 1 sat/val, 2 hue
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colorpickerview__ColorPickerView);
        mBorderPaint.setColor(a.getColor(R.styleable.colorpickerview__ColorPickerView_borderColor, 0xFF6E6E6E));
        a.recycle();
        mHueWidth = DrawingUtils.dpToPx(context, 30);
        mSpacing = DrawingUtils.dpToPx(context, 10);
        mTracker = DrawingUtils.dpToPx(context, 5);
        mTrackerPaint.setStyle(Paint.Style.STROKE);
        mTrackerPaint.setStrokeWidth(DrawingUtils.dpToPx(context, 2));
        mTrackerPaint.setColor(Color.WHITE);
    }

    public int getColor() {
        // HSVToColor gives a fully opaque colour, so any alpha passed to setColor is not kept.
        return Color.HSVToColor(mHsv);
    }

    /**
     * The colour as "#RRGGBB".
     */
    public String getHexColor() {
        // The mask drops the alpha byte: 0xFF00FF80 gives "#00FF80".
        return String.format("#%06X", 0xFFFFFF & getColor());
    }

    public void setColor(int color, boolean callback) {
        Color.colorToHSV(color, mHsv);
        invalidate();
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void removeOnColorChangedListener() {
        mListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The square's side is what remains after padding, bar and gap. Width 400 with no padding,
        // a 30 px bar and a 10 px gap gives 360, and the height becomes 360 too unless the parent
        // allows less.
        int square = width - getPaddingLeft() - getPaddingRight() - mHueWidth - mSpacing;
        int height = square + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Clamped at 0 when padding, bar and gap are wider than the view.
        setMeasuredDimension(width, Math.max(height, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The 1 px inset leaves room for the frame that drawBorder paints just outside each
        // rectangle.
        float top = getPaddingTop() + 1, bottom = h - getPaddingBottom() - 1;
        float right = w - getPaddingRight() - 1;
        mHueRect.set(right - mHueWidth + 2, top, right, bottom);
        mSatValRect.set(getPaddingLeft() + 1, top, mHueRect.left - mSpacing, bottom);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Seven stops run from hue 360 down to 0 in steps of 60, top to bottom. This matches
            // the marker position in onDraw and the touch mapping, where the top of the bar is
            // 360.
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        mHueShader = new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSatValRect.width() <= 0 || mSatValRect.height() <= 0) return;
        drawBorder(canvas, mSatValRect);
        // Rebuilt on every draw because the saturation gradient depends on the current hue.
        Shader val = new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader sat = new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{mHsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        // A vertical white-to-black ramp multiplied by a horizontal white-to-hue ramp gives white
        // at the top left, the pure hue at the top right and black along the bottom.
        mPaint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(mSatValRect, mPaint);
        float x = mSatValRect.left + mHsv[1] * mSatValRect.width();
        // Value 1 sits at the top, so y is inverted: value 0.25 lands three quarters of the way
        // down.
        float y = mSatValRect.top + (1f - mHsv[2]) * mSatValRect.height();
        canvas.drawCircle(x, y, mTracker, mTrackerPaint);

        drawBorder(canvas, mHueRect);
        mPaint.setShader(mHueShader);
        canvas.drawRect(mHueRect, mPaint);
        mPaint.setShader(null);
        float hy = mHueRect.top + (1f - mHsv[0] / 360f) * mHueRect.height();
        // The hue marker is a 4 px tall outline reaching 2 px past each side of the bar, drawn
        // with the tracker's stroke paint.
        canvas.drawRect(mHueRect.left - 2, hy - 2, mHueRect.right + 2, hy + 2, mTrackerPaint);
    }

    private void drawBorder(Canvas canvas, RectF r) {
        // Fills a rectangle 1 px larger on each side; the panel drawn over it leaves a 1 px frame.
        canvas.drawRect(r.left - 1, r.top - 1, r.right + 1, r.bottom + 1, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The panel is chosen only on the down event. Later moves keep editing that panel
                // even outside its rectangle, clamped to its edge.
                mDownPanel = mSatValRect.contains(x, y) ? 1 : mHueRect.contains(x, y) ? 2 : 0;
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (mDownPanel == 1) {
                    // Position maps linearly: a touch at the square's horizontal middle gives
                    // saturation 0.5.
                    mHsv[1] = clamp((x - mSatValRect.left) / mSatValRect.width());
                    mHsv[2] = 1f - clamp((y - mSatValRect.top) / mSatValRect.height());
                } else if (mDownPanel == 2) {
                    // The top of the bar gives hue 360 and the bottom gives 0.
                    mHsv[0] = 360f * (1f - clamp((y - mHueRect.top) / mHueRect.height()));
                } else {
                    // A gesture that began outside both panels goes to the default handling.
                    return super.onTouchEvent(event);
                }
                invalidate();
                if (mListener != null) mListener.onColorChanged(getColor());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a gesture is consumed only if the gesture started in a panel.
                boolean handled = mDownPanel != 0;
                mDownPanel = 0;
                return handled || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
