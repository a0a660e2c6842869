/*
 * Extends the parcelable icon with a selection flag, a color int and a view-type number for
 * adapters that mix cell kinds. Parceling appends the type, the selected flag and the color after
 * the base fields. The Parcel constructor reads them back in that same order, so changing one side
 * without the other shifts every later field.
 */
package com.obbemex.coloriconpicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import com.obbemex.coloriconpicker.base.IViewItem;

public class BaseIcon extends Icon implements IViewItem {
    /**
     * Stays 0 until setType is called. Subclasses that override getViewType return their own
     * constant instead of this value.
     */
    private int mType;
    private boolean isSelected;
    @ColorInt
    private int mColor;

    public BaseIcon(int icon, String iconIdentifier, @ColorInt int color) {
        super(icon, iconIdentifier);
        this.isSelected = false;
        this.mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public int getViewType() {
        return mType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mType);
        // The boolean is written as one byte, 1 or 0, and read back with any nonzero byte meaning
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mColor);
    }

    public static final Parcelable.Creator<BaseIcon> CREATOR = new Parcelable.Creator<BaseIcon>() {
        @Override
        public BaseIcon createFromParcel(Parcel source) {
            return new BaseIcon(source);
        }

        @Override
        public BaseIcon[] newArray(int size) {
            return new BaseIcon[size];
        }
    };

    protected BaseIcon(Parcel in) {
        super(in);
        this.mType = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.mColor = in.readInt();
    }
}
