// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). The map's controls.
package com.google.android.gms.maps;

/**
 * The stand-in map draws no controls, so these settings change nothing.
 */
public final class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored here; the real setting shows or hides the map's my-location button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
