package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.MetadataBuffer):
// the result of a query.

import java.util.ArrayList;
import java.util.List;

public final class MetadataBuffer {

    private final List<Metadata> mItems;

    MetadataBuffer(List<Metadata> items) {
        mItems = new ArrayList<>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public Metadata get(int index) {
        return mItems.get(index);
    }

    public void release() {
        mItems.clear();
    }
}
