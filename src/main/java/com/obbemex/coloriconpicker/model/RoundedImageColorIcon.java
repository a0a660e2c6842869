package com.obbemex.coloriconpicker.model;

import android.os.Parcel;

import androidx.annotation.ColorInt;

public class RoundedImageColorIcon extends BaseIcon {
    public RoundedImageColorIcon(int icon, String iconIdentifier, @ColorInt int color) {
        super(icon, iconIdentifier, color);
    }

    /**
     * Always view type 1, whatever setType stored. RoundedImageIcon uses 0.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    protected RoundedImageColorIcon(Parcel in) {
        super(in);
    }
}
