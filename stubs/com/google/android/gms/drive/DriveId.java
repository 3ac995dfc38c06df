package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.DriveId): here the
// id is the item's path inside the local drive folder ("" for the root).

public final class DriveId {

    private final String mPath;

    DriveId(String path) {
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    public String encodeToString() {
        return "DriveId:" + mPath;
    }

    public DriveFile asDriveFile() {
        return new Resource(this);
    }

    public DriveFolder asDriveFolder() {
        return new Resource(this);
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    private static final class Resource implements DriveFile, DriveFolder {
        private final DriveId mId;

        Resource(DriveId id) {
            mId = id;
        }

        @Override
        public DriveId getDriveId() {
            return mId;
        }
    }
}
