package com.google.android.gms.drive.query;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.query.Filter): a
// condition on an item's metadata.

import com.google.android.gms.drive.Metadata;

public interface Filter {

    boolean matches(Metadata metadata);
}
