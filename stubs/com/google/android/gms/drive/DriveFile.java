package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveFile).

public interface DriveFile extends DriveResource {

    int MODE_READ_ONLY = 268435456;
}
