// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). What the map shows.
package com.google.android.gms.maps.model;

/**
 * The part of the world in the map's view (the map is never tilted or turned, so a box).
 */
public final class VisibleRegion {
    /**
     * Only the bounds are kept here; Play services' VisibleRegion also has the corners nearLeft,
     * nearRight, farLeft and farRight.
     */
    public final LatLngBounds latLngBounds;

    VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
