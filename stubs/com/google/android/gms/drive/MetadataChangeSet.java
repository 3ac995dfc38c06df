package com.google.android.gms.drive;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.MetadataChangeSet):
// title and mime type of an item to create.

public final class MetadataChangeSet {

    private final String mTitle;
    private final String mMimeType;

    private MetadataChangeSet(Builder builder) {
        mTitle = builder.mTitle;
        mMimeType = builder.mMimeType;
    }

    String getTitle() {
        return mTitle;
    }

    String getMimeType() {
        return mMimeType;
    }

    public static final class Builder {
        private String mTitle;
        private String mMimeType;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
