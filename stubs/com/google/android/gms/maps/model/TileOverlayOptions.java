// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). What a new tile overlay is.
package com.google.android.gms.maps.model;

/**
 * A tile overlay to add with GoogleMap.addTileOverlay: where its tiles come from and its z-index
 * (higher is drawn over lower, among lines and tile overlays).
 */
public final class TileOverlayOptions {
    TileProvider tileProvider;
    /**
     * Play services also offers visible(); this stub has no such option.
     */
    float zIndex;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
