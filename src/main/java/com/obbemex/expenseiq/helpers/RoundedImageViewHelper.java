/*
 * Resolves icon id strings to drawable resources and applies them to rounded image views, or
 * renders them into bitmaps. Ids starting with "img_" are treated as full pictures. Any other id
 * is treated as an icon drawn over a solid fill color. An empty id falls back to a default id.
 * ResourceUtils lookups return 0 when no drawable matches, and every method checks for 0 before
 * touching a view or building a bitmap.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.utils.RoundedImageUtils;

public class RoundedImageViewHelper {
    /**
     * Prefix that marks an id as a full picture. The checks below test the literal "img_" rather
     * than this constant, so the two must change together.
     */
    public static final String PREFIX_IMG = "img_";

    /**
     * Requires a non-null id, because calling startsWith on null throws NullPointerException. For
     * example "img_beach" returns true and "bank" returns false.
     */
    public static boolean isImageIcon(String iconId) {
        return iconId.startsWith("img_");
    }

    /**
     * Returns iconId unless it is null or empty. In that case defaultIcon is returned as given,
     * even if it is null too.
     */
    public static String parseDrawable(String iconId, String defaultIcon) {
        String drawable = defaultIcon;
        if (!TextUtils.isEmpty(iconId)) {
            drawable = iconId;
        }
        return drawable;
    }

    /**
     * Picks the id in two steps. An empty iconId is replaced by defaultIconId, and if that id has
     * no matching drawable (lookup gives 0) the lookup is retried with defaultIconId. If both
     * lookups give 0, the view is left exactly as it was.
     */
    public static void setRectImageResource(Context context, RatioRoundedImageView roundedImageView, String iconId, String defaultIconId, @ColorInt int defaultColor) {
        String resId = defaultIconId;
        if (!TextUtils.isEmpty(iconId)) {
            resId = iconId;
        }
        int drawableId = ResourceUtils.getDrawableIdByIdentifier(context, resId);
        if (drawableId == 0) {
            drawableId = ResourceUtils.getDrawableIdByIdentifier(context, defaultIconId);
        }
        if (drawableId != 0) {
            boolean isIcon = !isImageIcon(resId);
            ImageView.ScaleType scaleType = isImageIcon(resId) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP;
            // The background is cleared on every call because spinner rows are recycled. Picture
            // ids then get FIT_XY with no fill, while icon ids get CENTER_CROP over defaultColor.
            roundedImageView.setBackground(null);
            roundedImageView.mutateBackground(isIcon);
            roundedImageView.setScaleType(scaleType);
            if (!isImageIcon(resId)) {
                roundedImageView.setBackgroundColor(defaultColor);
            }
            roundedImageView.setBorderWidth(1.0f);
            roundedImageView.setImageResource(drawableId);
            roundedImageView.setBorderColor(Color.parseColor("#9E9E9E"));
        }
    }

    /**
     * Overload that takes a resource id directly. It always centers the drawable over colorFilter
     * used as the background, with the same border color and width 1 as the string overload.
     */
    public static void setRectImageResource(Context context, RatioRoundedImageView roundedImageView, @DrawableRes int imageResId, @ColorInt int colorFilter) {
        roundedImageView.mutateBackground(true);
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
        roundedImageView.setBackground(null);
        roundedImageView.setScaleType(scaleType);
        roundedImageView.setBackgroundColor(colorFilter);
        roundedImageView.setBorderColor(Color.parseColor("#9E9E9E"));
        roundedImageView.setBorderWidth((float) 1);
        roundedImageView.setImageResource(imageResId);
    }

    /**
     * Prepends '#' itself, so callers pass bare digits: "FF5722" parses. Anything Color.parseColor
     * rejects returns defaultColor, including null (which becomes "#null") and a value that
     * already starts with '#'.
     */
    @ColorInt
    public static int getIntColor(String hexa, int defaultColor) {
        int color;
        try {
            color = Color.parseColor('#' + hexa);
        } catch (Exception e) {
            color = defaultColor;
        }
        return color;
    }

    /**
     * Builds a standalone bitmap for an account. An empty iconId means
     * CommonConstants.DEFAULT_ICON_ACCOUNT is used. Returns null when no drawable matches. Picture
     * ids become a rounded-corner bitmap with a border, and other ids are drawn over defaultColor
     * using the fixed arguments 250 and 200.
     */
    public static Bitmap getAccountBitmap(Context context, String iconId, @ColorInt int defaultColor) {
        Bitmap bitmap = null;
        int drawableId;
        String iconId2 = parseDrawable(iconId, CommonConstants.DEFAULT_ICON_ACCOUNT);
        boolean isDrawable = iconId2.startsWith("img_");
        int borderColor = Color.parseColor("#9E9E9E");
        if (isDrawable)
            drawableId = ResourceUtils.getDrawableIdByIdentifier(context, iconId2);
        else
            drawableId = ResourceUtils.getDrawableIdByIdentifier(context, iconId2);
        if (drawableId != 0) {
            if (isDrawable) {
                bitmap = RoundedImageUtils.getRoundedCornerBitmap(context, drawableId, borderColor, 2, 2);
            } else {
                bitmap = RoundedImageUtils.getRoundedColorBitmap(context, drawableId, 250, 200, defaultColor, borderColor, 2, 2);
            }
        }
        return bitmap;
    }

}
