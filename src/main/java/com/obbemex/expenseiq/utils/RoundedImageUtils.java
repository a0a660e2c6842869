/*
 * Draws bitmaps with rounded corners and borders, and pastes a small logo onto the corner of
 * another bitmap. The two rounded builders decode a drawable resource and paint a filled rounded
 * rectangle onto a new ARGB_8888 canvas. They then draw the logo over it and stroke a border on
 * the same rectangle, converting dp sizes to pixels with the display metrics. Decoded resources
 * are recycled once drawn, and overlayLogo recycles both bitmaps it is given, so callers must not
 * use those afterwards.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

public class RoundedImageUtils {

	/**
	 * Output is always 250 by 200 pixels; the whole decoded image is scaled into that rectangle
	 * whatever its own size.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, @DrawableRes int logo, int borderColor, int borderRadiusDp, int borderWidthDp) {
        final int logoSizePx = 250;
        final int logoHeightPx = 200;

        Bitmap output = BitmapFactory.decodeResource(context.getResources(), logo);
        Bitmap output2 = Bitmap.createBitmap(logoSizePx, logoHeightPx, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output2);

        // Truncates to int; e.g. 2 dp at density 2.625 gives 5.25, so 5 px.
        final int mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidthDp, context.getResources().getDisplayMetrics());
        final int mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderRadiusDp, context.getResources().getDisplayMetrics());

        final Paint paint = new Paint();

        final Rect src = new Rect(0, 0, output.getWidth(), output.getHeight());
        final Rect dst = new Rect(0, 0, logoSizePx, logoHeightPx);
        final RectF dstF = new RectF(dst);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // fill a rounded rect with our 'white' paint
        c.drawARGB(0, 0, 0, 0); // Clear out our canvas completely
        c.drawRoundRect(dstF, mRadius, mRadius, paint);

        // change our paint so that it will cookie cut our logo to the rounded shape we just created
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // With SRC_IN, logo pixels survive only where the white rounded rectangle is already
        // opaque and take its alpha, so the cut corners stay transparent.
        c.drawBitmap(output, src, dst, paint);

        // The paint keeps SRC_IN for the border stroke, so stroke pixels appear only over pixels
        // that are already opaque.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);

        // draw the border
        c.drawRoundRect(dstF, mRadius, mRadius, paint);


        // Only the decoded source is recycled; output2 belongs to the caller.
        if (output != null && !output.isRecycled()){
            output.recycle();
        }


        return output2;
    }

    /**
     * Unlike getRoundedCornerBitmap, the caller chooses the output size and the fill colour.
     */
    public static Bitmap getRoundedColorBitmap(Context context, @DrawableRes int logo, int width, int height, @ColorInt int color, @ColorInt int borderColor, int borderRadiusDp, int borderWidthDp) {

        Bitmap output = BitmapFactory.decodeResource(context.getResources(), logo);
        Bitmap output2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output2);

        final int mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidthDp, context.getResources().getDisplayMetrics());
        final int mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderRadiusDp, context.getResources().getDisplayMetrics());


        final Paint paint = new Paint();

        final Rect src = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF dstF = new RectF(0, 0, width, height);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // fill a rounded rect with the background color
        c.drawARGB(0, 0, 0, 0); // Clear out our canvas completely
        c.drawRoundRect(dstF, mRadius, mRadius, paint);

        // the logo goes into a square of the bitmap's height, centred horizontally
        final int centerX = width / 2;
        final int halfHeight = height / 2;
        // Example: width 300 and height 100 give a square from x 100 to 200; when width is less
        // than height, the square runs past the bitmap edges.
        final RectF logoF = new RectF(centerX - halfHeight, 0, centerX + halfHeight, height);

        Paint srcInPaint = new Paint();
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The paint has no transfer mode at this point, so the logo is drawn normally over the
        // coloured background, scaled into the square.
        c.drawBitmap(output, src, logoF, paint);

        // The border below is stroked with SRC_IN, so it shows only where pixels are already
        // opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(mBorderWidth);

        // draw the border
        c.drawRoundRect(dstF, mRadius, mRadius, paint);


        if (output != null && !output.isRecycled()){
            output.recycle();
        }


        return output2;
    }

    /**
     * Truncates toward zero, the same conversion the rounded builders use.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Bitmap overlayLogo(Context context, Bitmap bitmap, Bitmap logo) {

        // When either input is missing, returns a blank transparent square 250 dp wide, and
        // nothing is recycled.
        if (bitmap == null || logo == null){
            int logoSize = dipToPx(context, 250);

            return Bitmap.createBitmap(logoSize, logoSize, Bitmap.Config.ARGB_8888);
        }

        final int logoSizePx = dipToPx(context, 64);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Offset of the logo: its size divided by 1.7, rounded down.
        final int dumpPixels = (int)(logoSizePx / 1.7f);

        // The canvas grows by dumpPixels in each direction so the logo can overhang the image.
        // Example: 64 dp at density 2 is 128 px, and 128 / 1.7 = 75.29, so 75; a 400×300 bitmap
        // becomes 475×375, with the logo covering x 325–453 and y 225–353.
        Bitmap mergedBitmap = Bitmap.createBitmap(width + dumpPixels, height + dumpPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmap);
        // The original keeps its size and sits at the top-left corner.
        canvas.drawBitmap(bitmap, 0, 0, null);

        if (logo != null) {
            Rect srcL = new Rect(0, 0, logo.getWidth(), logo.getHeight());
            Rect dstL = new Rect(width - dumpPixels, height - dumpPixels, width - dumpPixels + logoSizePx, height - dumpPixels + logoSizePx);

            // The logo is scaled to a logoSizePx square whatever its own size.
            canvas.drawBitmap(logo, srcL, dstL, null);

            if (!logo.isRecycled())
                logo.recycle();
        }

        if (!bitmap.isRecycled())
            bitmap.recycle();

        return mergedBitmap;
    }

}
