package com.google.android.gms.maps.model;

// Stands in for Google Maps (com.google.android.gms.maps.model.LatLng), which play-services-maps
// would bring: the coordinates of a Place.

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
