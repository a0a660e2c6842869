/*
 * Draws a single color swatch: a one-pixel border around a color rectangle, with a transparency
 * pattern between them so translucent colors stay visible. Geometry is rebuilt in onSizeChanged
 * from the view size minus padding. onDraw only paints the rectangles built there, so drawing
 * depends on a size pass having happened first. The border color comes from an XML attribute or
 * the theme, and only the fill color survives instance-state save and restore.
 */
package com.obbemex.coloriconpicker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.drawable.AlphaPatternDrawable;
import com.obbemex.coloriconpicker.utils.DrawingUtils;

public class ColorPanelView extends View {

    /**
     * The width in pixels of the border surrounding all color panels.
     */
    private final static int BORDER_WIDTH_PX = 1;

    /**
     * Also serves as a marker value: a border color still equal to this after attribute parsing is
     * replaced by the theme's secondary text color.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xFF6E6E6E;

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mColor = 0xFF000000;

    private Paint mBorderPaint;
    private Paint mColorPaint;

    private Rect mDrawingRect;
    private Rect mColorRect;

    private AlphaPatternDrawable mAlphaPattern;

    // To remember the current color
    private final static String STATE_COLOR = "color";

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.colorpickerview__ColorPickerView);

        // An XML borderColor attribute wins over the theme, unless it equals DEFAULT_BORDER_COLOR
        // exactly, in which case applyThemeColors still replaces it.
        mBorderColor = a.getColor(
                R.styleable.colorpickerview__ColorPickerView_borderColor,
                DEFAULT_BORDER_COLOR);

        a.recycle();
        applyThemeColors(context);

        mBorderPaint = new Paint();
        mColorPaint = new Paint();
    }

    private void applyThemeColors(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{
                android.R.attr.textColorSecondary});

        if (mBorderColor == DEFAULT_BORDER_COLOR) {
            mBorderColor = a.getColor(0, DEFAULT_BORDER_COLOR);
        }

        a.recycle();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill in the border.
        final Rect rect = mColorRect;
        // The whole drawing rect is filled with the border color first. The color rect painted
        // last is inset by BORDER_WIDTH_PX, so only a one-pixel ring of this fill remains visible.
        mBorderPaint.setColor(mBorderColor);
        canvas.drawRect(mDrawingRect, mBorderPaint);

        // Draw the transparency pattern.
        final AlphaPatternDrawable alphaPattern = mAlphaPattern;
        // The pattern sits under the color fill, so a fully opaque mColor hides it and a
        // translucent one lets it show through.
        if (alphaPattern != null) {
            mAlphaPattern.draw(canvas);
        }

        // Draw the color on top of the border + background.
        mColorPaint.setColor(mColor);
        canvas.drawRect(rect, mColorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure mode is ignored, so under wrap_content this view takes the largest size the
        // parent's spec allows rather than a content size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedInstanceState = (Bundle) state;
            mColor = savedInstanceState.getInt(STATE_COLOR);
            // The superclass state was nested under this key by onSaveInstanceState and must be
            // unwrapped before View sees it. A state that is not a Bundle is passed on unchanged
            // and leaves mColor as it was.
            state = savedInstanceState.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        state.putInt(STATE_COLOR, mColor);
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawingRect = new Rect();

        // Example: a 100 by 40 view with 4 px of padding on each side gives a drawing rect of (4,
        // 4, 96, 36).
        mDrawingRect.left = getPaddingLeft();
        mDrawingRect.right = w - getPaddingRight();
        mDrawingRect.top = getPaddingTop();
        mDrawingRect.bottom = h - getPaddingBottom();

        setUpColorRect();
    }

    private void setUpColorRect() {
        final Rect dRect = mDrawingRect;

        // Insetting by BORDER_WIDTH_PX, the same example yields a color rect of (5, 5, 95, 35).
        int left = dRect.left + BORDER_WIDTH_PX;
        int top = dRect.top + BORDER_WIDTH_PX;
        int bottom = dRect.bottom - BORDER_WIDTH_PX;
        int right = dRect.right - BORDER_WIDTH_PX;

        mColorRect = new Rect(left, top, right, bottom);
        // Rebuilt on every size change and bounded to the color rect, so the pattern does not
        // paint over the border ring.
        mAlphaPattern = new AlphaPatternDrawable(DrawingUtils.dpToPx(getContext(), 2));

        mAlphaPattern.setBounds(
                Math.round(mColorRect.left),
                Math.round(mColorRect.top),
                Math.round(mColorRect.right),
                Math.round(mColorRect.bottom));
    }

    /**
     * Set the color that should be shown by this view.
     */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Set the border color.
     */
    public void setBorderColor(int borderColor) {
        // Unlike mColor, this value is not in the saved state, so a recreated view falls back to
        // the attribute or theme border color.
        mBorderColor = borderColor;
        invalidate();
    }
}
