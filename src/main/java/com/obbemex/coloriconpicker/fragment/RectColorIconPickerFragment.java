/*
 * Supplies the account-style picker. A factory packs the default color, the selected and default
 * icon names, and the icon and color lists into fragment arguments. getAdapter then builds a grid
 * adapter over the icon names. The adapter resolves each name to a drawable id once, at
 * construction. It renders each cell as a rounded image whose background shows the enclosing
 * fragment's selected color only at the selected position.
 */
package com.obbemex.coloriconpicker.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.model.Icon;
import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RectColorIconPickerFragment extends BaseColorIconPickerFragment {
    /**
     * The Bundle keys written here are plain strings, so any code reading the arguments must use
     * the same spelling; a mismatched key just reads back as absent.
     */
    public static BaseColorIconPickerFragment newInstance(int defaultColor,
                                                          String selectedIcon,
                                                          String[] iconList,
                                                          String[] defaultColorList,
                                                          String defaultIcon) {
        RectColorIconPickerFragment colorIconPicker = new RectColorIconPickerFragment();

        Bundle args = new Bundle();
        args.putInt("color_picker_default_color", defaultColor);
        args.putString("color_picker_selected_icon_id", selectedIcon);
        args.putString("color_picker_default_icon_id", defaultIcon);
        args.putStringArray("color_picker_icon_list", iconList);
        args.putStringArray("color_picker_default_color_list", defaultColorList);

        colorIconPicker.setArguments(args);

        return colorIconPicker;
    }

    @Override
    public ArrayAdapter<Icon> getAdapter(Context context, String[] iconList) {
        return new MyAdapter(context, iconList);
    }

    public class MyAdapter extends ArrayAdapter<Icon> {

        private final LayoutInflater mInflater;
        private final List<Icon> mIcons;
        private final int mDefaultColor;
        private int mBorderColor;

        public MyAdapter(Context context, String[] iconList) {
            // The resource id of -1 is not what getView inflates, since getView inflates its own
            // layout. getCount and getItem are also overridden to use mIcons, so the base
            // adapter's own list stays empty.
            super(context, -1);
            mInflater = LayoutInflater.from(getContext());
            mIcons = new ArrayList<>();
            mDefaultColor = ContextCompat.getColor(context, R.color.default_icon_background);
            mBorderColor = Color.parseColor("#9E9E9E");

            // Names are resolved once, here. An empty or unknown name yields id 0 but stays in the
            // list, so positions keep matching the indexes of iconList.
            for (String icon : iconList) {
                int drawableId = ResourceUtils.getDrawableIdByIdentifier(context, icon);
                mIcons.add(new Icon(drawableId, icon));
            }
        }

        @Override
        public int getCount() {
            return mIcons.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Every visual property below is set on both fresh and recycled views, so a reused
            // cell does not keep the previous position's background color.
            RatioRoundedImageView imageView = (RatioRoundedImageView) (convertView != null
                    ? convertView
                    : mInflater.inflate(R.layout.item_rounded_image, parent, false));

            imageView.mutateBackground(true);
            // mSelectedIconPosition and mSelectedColor belong to the enclosing fragment, so the
            // grid has to be redrawn after a selection change for the new background to show.
            imageView.setBackgroundColor(mSelectedIconPosition == pos ? mSelectedColor : mDefaultColor);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBorderColor(mBorderColor);
            // Id 0 marks a name that did not resolve, so the image is cleared instead of asking
            // getDrawable for a resource that does not exist.
            imageView.setImageDrawable(getItem(pos).getIcon() != 0
                    ? ContextCompat.getDrawable(getContext(), getItem(pos).getIcon())
                    : null);

            return imageView;
        }

        @Override
        public Icon getItem(int position) {
            return mIcons.get(position);
        }
    }
}
