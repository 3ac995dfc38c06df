/*
 * Adds Parcelable support to a SparseBooleanArray so it can travel in a Parcel. writeToParcel
 * copies the entries into parallel key and value arrays and writes the size, then the keys, then
 * the values. CREATOR reads them back in that same order and rebuilds the map.
 */
package com.branevia.classmate.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {

    public static final String TAG = SparseBooleanArrayParcelable.class.getSimpleName();

    /**
     * The read order must match writeToParcel exactly: size first, then the key array, then the
     * value array.
     */
    public static Creator<SparseBooleanArrayParcelable> CREATOR = new Creator<SparseBooleanArrayParcelable>() {

        @Override
        public SparseBooleanArrayParcelable createFromParcel(Parcel in) {
            SparseBooleanArrayParcelable output = new SparseBooleanArrayParcelable();
            int size = in.readInt();
            // The arrays are sized from the count read first, so they match the lengths that
            // readIntArray and readBooleanArray expect.
            int[] keys = new int[ size ];
            boolean[] values = new boolean[ size ];
            in.readIntArray(keys);
            in.readBooleanArray(values);
            for (int i = 0; i < size; i++) {
                // put() inserts keys in sorted order, so the rebuilt map has the same key order as
                // the written one.
                output.put(keys[ i ], values[ i ]);
            }
            return output;
        }

        @Override
        public SparseBooleanArrayParcelable[] newArray(int size) {
            return new SparseBooleanArrayParcelable[ size ];
        }

    };

    public SparseBooleanArrayParcelable() {
        super();
    }

    /**
     * Copies each entry of the given array, so later changes to the source are not reflected here.
     */
    public SparseBooleanArrayParcelable(SparseBooleanArray arr) {
        super();
        for (int i = 0; i < arr.size(); i++) {
            this.put(arr.keyAt(i), arr.valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // An empty map writes a size of 0 and two empty arrays, and reads back as an empty map.
        int[] keys = new int[ size() ];
        boolean[] values = new boolean[ size() ];

        for (int i = 0; i < size(); i++) {
            keys[ i ] = keyAt(i);
            values[ i ] = valueAt(i);
        }

        out.writeInt(size());
        out.writeIntArray(keys);
        out.writeBooleanArray(values);
    }

}
