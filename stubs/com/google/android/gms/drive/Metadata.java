package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.Metadata): a
// snapshot of one item of the local drive folder.

import java.util.Date;

public final class Metadata {

    private final DriveId mDriveId;
    private final String mTitle;
    private final String mMimeType;
    private final long mFileSize;
    private final long mModified;

    Metadata(DriveId driveId, String title, String mimeType, long fileSize, long modified) {
        mDriveId = driveId;
        mTitle = title;
        mMimeType = mimeType;
        mFileSize = fileSize;
        mModified = modified;
    }

    public DriveId getDriveId() {
        return mDriveId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMimeType() {
        return mMimeType;
    }

    /** Files are uploaded under their title, so that is their original name; folders have none. */
    public String getOriginalFilename() {
        return DriveFolder.MIME_TYPE.equals(mMimeType) ? null : mTitle;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public Date getModifiedDate() {
        return new Date(mModified);
    }

    /** Deleting removes an item at once, so nothing is ever in the trash. */
    public boolean isTrashed() {
        return false;
    }

    /** A snapshot already holds its own values, so it is its own frozen copy. */
    public Metadata freeze() {
        return this;
    }
}
