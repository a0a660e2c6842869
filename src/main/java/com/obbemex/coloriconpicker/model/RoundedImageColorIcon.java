/*
 * A BaseIcon variant tagged with view type 1 and given its own Parcelable creator, so unparceling
 * through that creator yields this subclass rather than a plain BaseIcon.
 */
package com.obbemex.coloriconpicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

public class RoundedImageColorIcon extends BaseIcon {
    public RoundedImageColorIcon(int icon, String iconIdentifier, @ColorInt int color) {
        super(icon, iconIdentifier, color);
    }

    @Override
    public int getViewType() {
        // Fixed at 1 regardless of what setType stored, which distinguishes it from
        // RoundedImageIcon's 0.
        return 1;
    }

    protected RoundedImageColorIcon(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RoundedImageColorIcon> CREATOR = new Parcelable.Creator<RoundedImageColorIcon>() {
        @Override
        public RoundedImageColorIcon createFromParcel(Parcel in) {
            return new RoundedImageColorIcon(in);
        }

        @Override
        public RoundedImageColorIcon[] newArray(int size) {
            return new RoundedImageColorIcon[size];
        }
    };
}
