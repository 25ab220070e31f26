// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). The source of an overlay's tiles.
package com.google.android.gms.maps.model;

/**
 * Gives the tile at x, y of the 2^zoom by 2^zoom grid (x east from the 180th meridian, y south from
 * the top). The map calls it off the main thread. NO_TILE: there is no tile there; null: the tile
 * could not be had now, the map asks again later (after the camera moves).
 */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
