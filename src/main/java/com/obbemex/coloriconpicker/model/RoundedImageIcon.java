/*
 * A BaseIcon that reports view type 0 regardless of setType; its parcel constructor only defers to
 * BaseIcon.
 */
package com.obbemex.coloriconpicker.model;

import android.os.Parcel;

import androidx.annotation.ColorInt;

public class RoundedImageIcon extends BaseIcon {
    public RoundedImageIcon(int icon, String iconIdentifier, @ColorInt int color) {
        super(icon, iconIdentifier, color);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    protected RoundedImageIcon(Parcel in) {
        super(in);
    }
}
