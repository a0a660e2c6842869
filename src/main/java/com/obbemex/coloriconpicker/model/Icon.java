/*
 * Holds a drawable resource id together with the name it was resolved from. Writes both to a
 * Parcel, id first and then name, in the order the Parcel constructor reads them.
 */
package com.obbemex.coloriconpicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntegerRes;

public class Icon implements Parcelable {
    /**
     * 0 marks a name that did not resolve; the rect picker's adapter checks for it before loading
     * a drawable.
     */
    @IntegerRes
    private int icon;
    private String iconIdentifier;

    public Icon(int icon, String iconIdentifier) {
        this.icon = icon;
        this.iconIdentifier = iconIdentifier;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconIdentifier() {
        return iconIdentifier;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconIdentifier(String iconIdentifier) {
        this.iconIdentifier = iconIdentifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
        dest.writeString(this.iconIdentifier);
    }

    protected Icon(Parcel in) {
        this.icon = in.readInt();
        this.iconIdentifier = in.readString();
    }
}
