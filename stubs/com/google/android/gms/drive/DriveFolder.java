package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveFolder).

public interface DriveFolder extends DriveResource {

    String MIME_TYPE = "application/vnd.google-apps.folder";
}
