/*
 * Concrete picker dialog. newInstance packs its inputs into the argument keys read by
 * restoreInstance. The adapter resolves each icon identifier to a drawable id and shows it in a
 * CircleImageView. The cell at mSelectedIconPosition is filled with mSelectedColor and every other
 * cell with the default icon background color.
 */
package com.obbemex.coloriconpicker.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.model.Icon;
import com.obbemex.coloriconpicker.utils.ResourceUtils;
import com.obbemex.coloriconpicker.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for picking an icon together with its fill color.
 */
public class ColorIconPickerFragment extends BaseColorIconPickerFragment {
    
    /**
     * Both arrays must be non-null, or restoreInstance throws. A defaultColor of opaque white (-1)
     * makes the dialog pick a random entry from colorList, so each colorList entry must be
     * accepted by Color.parseColor.
     */
    public static BaseColorIconPickerFragment newInstance(int defaultColor, String selectedIconID, String[] iconList, String[] colorList, String defaultIconID) {
        ColorIconPickerFragment colorIconPickerFragment = new ColorIconPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DEFAULT_COLOR, defaultColor);
        bundle.putString(SELECTED_ICON_IDENTIFIER, selectedIconID);
        bundle.putString(DEFAULT_ICON_IDENTIFIER, defaultIconID);
        bundle.putStringArray(DEFAULT_ICONS_LIST, iconList);
        bundle.putStringArray(DEFAULT_COLOR_LIST, colorList);
        colorIconPickerFragment.setArguments(bundle);
        return colorIconPickerFragment;
    }
    
    @Override
    public ArrayAdapter<Icon> getAdapter(final Context context, String[] iconList) {
        return new MyAdapter(context, iconList);
    }
    
    public class MyAdapter extends ArrayAdapter<Icon> {
        
        private final List<Icon> mIcons = new ArrayList<>();
        /**
         * Field initializers run after super(context, -1), so getContext() here already returns
         * the adapter's context.
         */
        private final LayoutInflater mInflater = LayoutInflater.from(getContext());
        private final int mDefaultColor;
        
        /**
         * The -1 resource is never used because getView inflates its own layout. ArrayAdapter's
         * internal list stays empty, and getCount and getItem are overridden to use mIcons
         * instead.
         */
        public MyAdapter(final Context context, String[] iconList) {
            super(context, -1);
            mDefaultColor = ContextCompat.getColor(context, R.color.default_icon_background);
            
            for (String icon : iconList) {
                // getView treats a drawable id of 0 as no image.
                int resAt = ResourceUtils.getDrawableIdByIdentifier(context, icon);
                mIcons.add(new Icon(resAt, icon));
            }
        }
        
        @Override
        public int getCount() {
            return mIcons.size();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when there is one. The item layout's root must be a
            // CircleImageView, or the cast below fails.
            convertView = convertView == null ? mInflater.inflate(R.layout.color_picker_icon_item, parent, false) : convertView;
            CircleImageView circleImageView = (CircleImageView) convertView;
            Icon item = getItem(position);
            
            Drawable drawable = item.getIcon() != 0 ? ContextCompat.getDrawable(getContext(), item.getIcon()) : null;
            circleImageView.setImageDrawable(drawable);
            
            // Reads the dialog's fields on every draw, so notifyDataSetChanged after a click or a
            // color change recolors the cells.
            if (mSelectedIconPosition == position) {
                circleImageView.setFillColor(mSelectedColor);
            } else {
                circleImageView.setFillColor(mDefaultColor);
            }
            
            return convertView;
        }
        
        @Override
        public Icon getItem(int position) {
            return mIcons.get(position);
        }
    }
}
