// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). One tile image.
package com.google.android.gms.maps.model;

/**
 * A tile's encoded image (PNG, JPEG, ...). The map decodes the data and scales it to the tile's place,
 * so the width and height given are not kept.
 */
public final class Tile {
    public final byte[] data;

    /**
     * The real Tile keeps the width and height as public fields.
     */
    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
