/*
 * Only three of the library's searchable fields exist here: TITLE, MIME_TYPE and TRASHED.
 */
package com.google.android.gms.drive.query;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.query.SearchableField):
// the metadata fields a query can test.

import com.google.android.gms.drive.Metadata;

public final class SearchableField<T> {

    public static final SearchableField<String> TITLE = new SearchableField<>("title");
    public static final SearchableField<String> MIME_TYPE = new SearchableField<>("mimeType");
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>("trashed");

    private final String mName;

    private SearchableField(String name) {
        mName = name;
    }

    Object valueOf(Metadata metadata) {
        if (this == TITLE) {
            return metadata.getTitle();
        } else if (this == MIME_TYPE) {
            return metadata.getMimeType();
        }
        return metadata.isTrashed();
    }

    @Override
    public String toString() {
        return mName;
    }
}
