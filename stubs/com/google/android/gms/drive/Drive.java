package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API entry point (com.google.android.gms.drive.Drive):
// hands out a DriveResourceClient whose "drive" is a local folder.

import java.io.File;

public final class Drive {

    /**
     * The folder comes from the system property classmate.drive.dir, by default
     * <java.io.tmpdir>/classmate-drive.
     */
    public static DriveResourceClient getDriveResourceClient() {
        String dir = System.getProperty("classmate.drive.dir");
        File root = (dir != null && !dir.isEmpty())
                ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "classmate-drive");
        return new DriveResourceClient(root);
    }

    private Drive() {
    }
}
