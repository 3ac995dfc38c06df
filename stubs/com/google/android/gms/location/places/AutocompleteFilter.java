/*
 * Holds only a country and a type filter, and defines TYPE_FILTER_CITIES alone of the library's
 * type constants.
 */
package com.google.android.gms.location.places;

// Stands in for Google Places (com.google.android.gms.location.places.AutocompleteFilter): the
// country and kind of place the picker asks for.

public final class AutocompleteFilter {

    public static final int TYPE_FILTER_CITIES = 5;

    private final String mCountry;
    private final int mTypeFilter;

    private AutocompleteFilter(String country, int typeFilter) {
        mCountry = country;
        mTypeFilter = typeFilter;
    }

    public String getCountry() {
        return mCountry;
    }

    public int getTypeFilter() {
        return mTypeFilter;
    }

    public static final class Builder {
        private String mCountry;
        private int mTypeFilter;

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Builder setTypeFilter(int typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mCountry, mTypeFilter);
        }
    }
}
