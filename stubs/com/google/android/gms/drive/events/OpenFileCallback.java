package com.google.android.gms.drive.events;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.events.OpenFileCallback):
// told the progress and then the contents of a file being opened, or the error.

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {

    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    public abstract void onContents(DriveContents driveContents);

    public abstract void onError(Exception e);
}
