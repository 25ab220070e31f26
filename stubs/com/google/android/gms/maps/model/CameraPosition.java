// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). Where the camera looks.
package com.google.android.gms.maps.model;

/**
 * The point in the middle of the view and the zoom level (at zoom z the world is 256 * 2^z pixels
 * wide). Made by the map (MapScene); never tilted or turned.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
