package com.google.android.gms.location.places;

// Stands in for Google Places (com.google.android.gms.location.places.Place): the place picked.

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getAttributions();

    /** Null when the place has no known coordinates. */
    LatLng getLatLng();
}
