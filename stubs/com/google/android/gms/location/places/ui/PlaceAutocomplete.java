/*
 * Replaces the Places picker with an activity where the user types a name. The Place read back has
 * that name as its address too, no attributions and no coordinates, unlike a place from the
 * library.
 */
package com.google.android.gms.location.places.ui;

// Stands in for Google Places (com.google.android.gms.location.places.ui.PlaceAutocomplete): the
// picker is PlaceAutocompleteActivity, where the user types the place; its result is read back
// with getPlace.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    static final String EXTRA_PLACE_NAME = "place_name";
    static final String EXTRA_STATUS_MESSAGE = "status_message";
    static final String EXTRA_HINT = "hint";

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent != null ? intent.getStringExtra(EXTRA_PLACE_NAME) : null;
        if (name == null) {
            return null;
        }
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return name;
            }

            @Override
            public CharSequence getAttributions() {
                return null;
            }

            @Override
            public LatLng getLatLng() {
                return null;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        String message = intent != null ? intent.getStringExtra(EXTRA_STATUS_MESSAGE) : null;
        // Always reports an error code, with the activity's message or a default text, whatever
        // the result was.
        return new Status(CommonStatusCodes.ERROR, message != null ? message : "Place not picked");
    }

    public static class IntentBuilder {
        private AutocompleteFilter mFilter;

        /** The stand-in picker always fills the screen, whatever the mode. */
        public IntentBuilder(int mode) {
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            mFilter = filter;
            return this;
        }

        /** Declares the exceptions of the real picker; the stand-in is always available. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            String hint = "Search a place";
            if (mFilter != null) {
                if (mFilter.getTypeFilter() == AutocompleteFilter.TYPE_FILTER_CITIES) {
                    hint = "Search a city";
                }
                if (mFilter.getCountry() != null) {
                    hint += " (" + mFilter.getCountry() + ")";
                }
            }
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            intent.putExtra(EXTRA_HINT, hint);
            return intent;
        }
    }

    private PlaceAutocomplete() {
    }
}
