/*
 * Fills its bounds with a checkerboard of square cells in two opaque colours, row by row, so a
 * transparent colour drawn on top shows the pattern through it. Alpha and colour filter are passed
 * to both paints.
 */
package com.obbemex.coloriconpicker.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Checkerboard of white and light grey squares, drawn behind colours to show their transparency.
 */
public class AlphaPatternDrawable extends Drawable {
    private final int mSize;
    private final Paint mWhite = new Paint();
    private final Paint mGray = new Paint();

    public AlphaPatternDrawable(int rectangleSize) {
        // The cell size is at least 1, so both loops always advance.
        mSize = Math.max(1, rectangleSize);
        mWhite.setColor(0xFFFFFFFF);
        mGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Rect r = new Rect();
        boolean rowGray = false;
        for (int top = b.top; top < b.bottom; top += mSize) {
            // Each row starts on the opposite colour from the row above, which makes the
            // checkerboard.
            boolean gray = rowGray;
            for (int left = b.left; left < b.right; left += mSize) {
                // Edge cells are cut at the bounds: with bounds 0 to 10 and size 4, cells start at
                // 0, 4 and 8, and the last one is 2 wide.
                r.set(left, top, Math.min(left + mSize, b.right), Math.min(top + mSize, b.bottom));
                canvas.drawRect(r, gray ? mGray : mWhite);
                gray = !gray;
            }
            rowGray = !rowGray;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mWhite.setAlpha(alpha);
        mGray.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mWhite.setColorFilter(colorFilter);
        mGray.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
