// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). A layer of tiles on the map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Draws the tiles its TileProvider gives for the camera. Tiles are asked for on two background
 * threads; a decoded tile is kept (the last 48) and the map is redrawn when it arrives. Tiles the
 * provider could not give (null, or data that does not decode) are asked for again after the camera
 * moves; NO_TILE places are not asked for again.
 */
public final class TileOverlay {
    private static final String TAG = "TileOverlay";
    private static final int MAX_TILE_ZOOM = 22;
    private static final int CACHED_TILES = 48;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "map-tiles");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final MapScene scene;
    private final TileProvider provider;
    final float zIndex;
    private final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > CACHED_TILES;
        }
    };
    private final Set<String> loading = new HashSet<String>();
    private final Set<String> failed = new HashSet<String>();
    private final Set<String> none = new HashSet<String>();

    /**
     * No remove or clearTileCache, unlike the real TileOverlay; a kept tile stays until it is
     * pushed out of the last 48.
     */
    TileOverlay(MapScene scene, TileOverlayOptions options) {
        this.scene = scene;
        this.provider = options.tileProvider;
        this.zIndex = options.zIndex;
    }

    synchronized void retryFailed() {
        failed.clear();
    }

    void draw(Canvas canvas, MapScene.Frame frame, Paint paint) {
        if (provider == null) {
            return;
        }
        int zoom = Math.max(0, Math.min(MAX_TILE_ZOOM, Math.round(frame.zoom)));
        int n = 1 << zoom;
        double tilePixels = frame.scale / n;
        double halfWidth = frame.width / 2.0 / frame.scale;
        double halfHeight = frame.height / 2.0 / frame.scale;
        int x0 = (int) Math.floor((frame.centerX - halfWidth) * n);
        int x1 = (int) Math.floor((frame.centerX + halfWidth) * n);
        int y0 = Math.max(0, (int) Math.floor((frame.centerY - halfHeight) * n));
        int y1 = Math.min(n - 1, (int) Math.floor((frame.centerY + halfHeight) * n));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                Bitmap bitmap = tile(((x % n) + n) % n, y, zoom);
                if (bitmap != null) {
                    // Whole pixels, so that neighbouring tiles meet without a seam.
                    double left = frame.width / 2.0 + ((double) x / n - frame.centerX) * frame.scale;
                    double top = frame.height / 2.0 + ((double) y / n - frame.centerY) * frame.scale;
                    canvas.drawBitmap(bitmap, null, new Rect((int) Math.round(left), (int) Math.round(top),
                            (int) Math.round(left + tilePixels), (int) Math.round(top + tilePixels)), paint);
                }
            }
        }
    }

    /** The tile if it is here; otherwise null, and it is asked for unless that is pointless. */
    private synchronized Bitmap tile(final int x, final int y, final int zoom) {
        final String key = zoom + "/" + x + "/" + y;
        Bitmap bitmap = tiles.get(key);
        if (bitmap != null || loading.contains(key) || failed.contains(key) || none.contains(key)) {
            return bitmap;
        }
        loading.add(key);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                load(key, x, y, zoom);
            }
        });
        return null;
    }

    private void load(String key, int x, int y, int zoom) {
        Tile tile = null;
        try {
            tile = provider.getTile(x, y, zoom);
        } catch (RuntimeException e) {
            Log.w(TAG, "tile provider failed for " + key, e);
        }
        Bitmap bitmap = null;
        if (tile != null && tile != TileProvider.NO_TILE && tile.data != null) {
            bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        }
        synchronized (this) {
            loading.remove(key);
            if (bitmap != null) {
                tiles.put(key, bitmap);
            } else if (tile == TileProvider.NO_TILE) {
                none.add(key);
            } else {
                failed.add(key);
            }
        }
        if (bitmap != null) {
            scene.changed();
        }
    }
}
