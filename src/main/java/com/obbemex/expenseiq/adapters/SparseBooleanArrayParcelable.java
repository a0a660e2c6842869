/*
 * Makes a SparseBooleanArray Parcelable so it can be put into a Bundle or Intent. writeToParcel
 * writes the size, then every key, then every value. CREATOR reads them back in that same order
 * and puts each pair into a new instance. The copy constructor fills a new instance from any
 * SparseBooleanArray, one pair at a time.
 */
package com.obbemex.expenseiq.adapters;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {

    public static Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR = new Parcelable.Creator<SparseBooleanArrayParcelable>() {
        @Override
        public SparseBooleanArrayParcelable createFromParcel(Parcel source) {
            SparseBooleanArrayParcelable sparseBooleanArrayParcelable = new SparseBooleanArrayParcelable();
            int size = source.readInt();
            // The arrays are sized from the count read first, because readIntArray and
            // readBooleanArray fill an existing array whose length must equal the written length.
            int[] keys = new int[size];
            boolean[] values = new boolean[size];
            source.readIntArray(keys);
            source.readBooleanArray(values);

            for (int i=0; i < size; i++) {
                sparseBooleanArrayParcelable.put(keys[i], values[i]);
            }
            return sparseBooleanArrayParcelable;
        }

        @Override
        public SparseBooleanArrayParcelable[] newArray(int size) {
            return new SparseBooleanArrayParcelable[size];
        }
    };

    public SparseBooleanArrayParcelable() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // keyAt and valueAt walk the pairs in ascending key order, so {3: true, 7: false} is
        // written as 2, [3, 7], [true, false].
        int[] keys = new int[size()];
        boolean[] values = new boolean[size()];

        for (int i = 0; i < size(); i++) {
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }

        parcel.writeInt(size());
        parcel.writeIntArray(keys);
        parcel.writeBooleanArray(values);

    }
    public SparseBooleanArrayParcelable(SparseBooleanArray other) {
        super();
        for (int i = 0; i < other.size(); i++) {
            this.put(other.keyAt(i), other.valueAt(i));
        }
    }
}
