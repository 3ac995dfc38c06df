/*
 * Only eq and and exist here, tested in memory on each Metadata rather than by the Drive service.
 */
package com.google.android.gms.drive.query;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.query.Filters).

import com.google.android.gms.drive.Metadata;

public final class Filters {

    public static <T> Filter eq(final SearchableField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                Object actual = field.valueOf(metadata);
                return value == null ? actual == null : value.equals(actual);
            }
        };
    }

    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : filters) {
                    if (!filter.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    private Filters() {
    }
}
