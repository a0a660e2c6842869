/*
 * Binds BaseIcon items to rounded image views for an Android list or grid, using two view types so
 * that plain icons and colored icons are recycled separately. Each bind resolves the icon drawable
 * by its identifier name and restyles the reused view for selection and color.
 */
package com.obbemex.coloriconpicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.IconType;
import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.model.BaseIcon;
import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;

import java.util.List;

public class ImageIconAdapter extends ArrayAdapter<BaseIcon> {

    @ColorInt
    private int mBorderColor, mBorderSelectedColor;
    private LayoutInflater mInflater;

    public ImageIconAdapter(@NonNull Context context, @NonNull List<BaseIcon> objects) {
        // The superclass layout id is -1 because getView is overridden and inflates
        // item_rounded_image itself.
        super(context, -1, objects);

        mInflater = LayoutInflater.from(context);

        mBorderColor = Color.parseColor("#BDBDBD");
        mBorderSelectedColor = Color.parseColor("#00B0FF");
    }

    @ColorInt
    private int color(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    private Drawable drawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    @Override
    public int getViewTypeCount() {
        return IconType.VIEW_TYPE_LENGTH;
    }

    /**
     * Returns the item's own type id, which must be 0 or 1 to stay below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BaseIcon baseIcon = getItem(position);
        int drawableId  = ResourceUtils.getDrawableIdByIdentifier(getContext(), baseIcon.getIconIdentifier());

        // Inflates only when no recycled view is given; otherwise every styling step below
        // overwrites what the previous item left.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rounded_image, parent, false);
        }
        boolean colorType = baseIcon.getViewType() == IconType.COLOR_ICON_IMAGE;

        RatioRoundedImageView imageView = (RatioRoundedImageView) convertView.findViewById(R.id.icon);
        // Clears any earlier background before mutateBackground, so only color-type items end up
        // with the fill set further down.
        imageView.setBackground(null);
        imageView.mutateBackground(colorType);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(drawable(drawableId));
        // Selection drives both border color and opacity: selected items draw at alpha 1, the rest
        // at 0.26.
        imageView.setBorderColor(baseIcon.isSelected() ? mBorderSelectedColor : mBorderColor);
        imageView.setAlpha(baseIcon.isSelected() ? 1.f : 0.26f);
        if (colorType) {
            imageView.setBackgroundColor(baseIcon.getColor());
        }

        return convertView;
    }

}
