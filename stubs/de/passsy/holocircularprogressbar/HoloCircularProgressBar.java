// Stand-in for de.passsy.holocircularprogressbar.HoloCircularProgressBar (HoloCircularProgressBar, not served): a circular progress view.
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring in the background colour, the progress arc (0..1, clockwise from the top) over it
 * and a short marker line across the ring at the marker progress. "progress" is a property, so an
 * ObjectAnimator can drive it.
 */
public class HoloCircularProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG), arc = new Paint(Paint.ANTI_ALIAS_FLAG), marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float progress, markerProgress;

    public HoloCircularProgressBar(Context c) {
        this(c, null);
    }

    public HoloCircularProgressBar(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public HoloCircularProgressBar(Context c, AttributeSet attrs, int defStyle) {
        // attrs go only to View, and this stub reads none of the library's own XML attributes
        // (colours, stroke width, marker, thumb), so layouts that set them still get the defaults
        // below.
        super(c, attrs, defStyle);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{background, arc, marker}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        marker.setStrokeWidth(stroke / 5);
        background.setColor(0xFFE0E0E0);
        arc.setColor(0xFF33B5E5);
        marker.setColor(Color.BLACK);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float p) {
        progress = Math.max(0f, Math.min(1f, p));
        invalidate();
    }

    public void setMarkerProgress(float p) {
        markerProgress = Math.max(0f, Math.min(1f, p));
        invalidate();
    }

    public void setProgressColor(int c) {
        arc.setColor(c);
        invalidate();
    }

    public void setProgressBackgroundColor(int c) {
        background.setColor(c);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = arc.getStrokeWidth() / 2;
        box.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(box, 0, 360, false, background);
        canvas.drawArc(box, -90, progress * 360, false, arc);
        if (markerProgress > 0) {
            double a = Math.toRadians(markerProgress * 360 - 90);
            float rx = box.width() / 2, ry = box.height() / 2, cx = box.centerX(), cy = box.centerY();
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            canvas.drawLine(cx + cos * (rx - half), cy + sin * (ry - half), cx + cos * (rx + half), cy + sin * (ry + half), marker);
        }
    }
}
