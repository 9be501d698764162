package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' visible region of the map: its bounds.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
