package com.google.android.gms.drive.query;

// Stands in for the Google Play Services Drive API (com.google.android.gms.drive.query.Query): the
// filters an item must all pass.

import java.util.ArrayList;
import java.util.List;

public final class Query {

    private final Filter mFilter;

    private Query(List<Filter> filters) {
        mFilter = Filters.and(filters.toArray(new Filter[0]));
    }

    public Filter getFilter() {
        return mFilter;
    }

    public static final class Builder {
        private final List<Filter> mFilters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            mFilters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(mFilters);
        }
    }
}
