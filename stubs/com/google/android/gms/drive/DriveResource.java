package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveResource).

public interface DriveResource {

    DriveId getDriveId();
}
