// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). Not part of the callers'
// API: the map's contents and their drawing, shared by GoogleMap and its view.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What one map holds (markers, lines, tile overlays) and how it is drawn for a camera, with the Web
 * Mercator math of the map: at zoom z the world is a square of 256 * 2^z pixels. Public only because
 * GoogleMap (another package) uses it; the app and android-maps-utils never do.
 */
public final class MapScene {
    private static final int TILE_SIZE = 256;
    private static final float MAX_ZOOM = 21;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int BACKGROUND = 0xffe9e5dc;

    private final Runnable onChange;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Lines and tile overlays, ordered by z-index (the first added first among equals).
    private final List<Object> layers = new CopyOnWriteArrayList<Object>();
    // Markers are drawn over all layers, the last added on top.
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private CameraPosition lastDrawn;

    /** onChange runs on the main thread whenever something to draw changed. */
    public MapScene(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        addLayer(polyline, polyline.zIndex);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        addLayer(overlay, overlay.zIndex);
        return overlay;
    }

    private synchronized void addLayer(Object layer, float zIndex) {
        int i = 0;
        while (i < layers.size() && zIndexOf(layers.get(i)) <= zIndex) {
            i++;
        }
        layers.add(i, layer);
        changed();
    }

    private static float zIndexOf(Object layer) {
        return layer instanceof Polyline ? ((Polyline) layer).zIndex : ((TileOverlay) layer).zIndex;
    }

    void remove(Marker marker) {
        if (markers.remove(marker)) {
            changed();
        }
    }

    void changed() {
        // Other threads are accepted here, unlike the real map, which throws IllegalStateException
        // when changed off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onChange.run();
        } else {
            mainHandler.post(onChange);
        }
    }

    /** Draws the map as the camera shows it on a view of width by height pixels. */
    public void draw(Canvas canvas, CameraPosition camera, int width, int height) {
        // A plain colour; the real map draws its base map beneath the layers.
        canvas.drawColor(BACKGROUND);
        if (camera != lastDrawn) {
            lastDrawn = camera;
            for (Object layer : layers) {
                if (layer instanceof TileOverlay) {
                    ((TileOverlay) layer).retryFailed();
                }
            }
        }
        Frame frame = new Frame(camera, width, height);
        for (Object layer : layers) {
            if (layer instanceof TileOverlay) {
                ((TileOverlay) layer).draw(canvas, frame, bitmapPaint);
            } else {
                ((Polyline) layer).draw(canvas, frame);
            }
        }
        for (Marker marker : markers) {
            marker.draw(canvas, frame, bitmapPaint);
        }
    }

    /** The topmost marker whose icon covers the point x, y of the view, or null. */
    public Marker markerAt(float x, float y, CameraPosition camera, int width, int height) {
        Frame frame = new Frame(camera, width, height);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            RectF bounds = marker.bounds(frame);
            if (bounds != null && bounds.contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    /** A camera at target with the zoom limited to the map's 0 to 21. */
    public static CameraPosition cameraAt(LatLng target, float zoom) {
        // A fixed range; the real map's highest zoom depends on the map type and the place.
        return new CameraPosition(target, Math.max(0, Math.min(MAX_ZOOM, zoom)));
    }

    /**
     * The camera that shows the bounds as large as they fit into the view less padding on each side,
     * centred. Throws IllegalStateException when the view has no size yet.
     */
    public static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
        }
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double room = Math.max(1, width - 2 * padding);
        double roomY = Math.max(1, height - 2 * padding);
        double zoom = MAX_ZOOM;
        if (east > west) {
            zoom = Math.min(zoom, log2(room / ((east - west) * TILE_SIZE)));
        }
        if (south > north) {
            zoom = Math.min(zoom, log2(roomY / ((south - north) * TILE_SIZE)));
        }
        LatLng center = new LatLng(latitude((north + south) / 2), longitude(((west + east) / 2) % 1));
        return cameraAt(center, (float) zoom);
    }

    /** The box the camera shows on a view of width by height pixels (its target alone if no size). */
    public static VisibleRegion visibleRegion(CameraPosition camera, int width, int height) {
        Frame frame = new Frame(camera, width, height);
        double halfWidth = width / 2.0 / frame.scale;
        double halfHeight = height / 2.0 / frame.scale;
        double west = -180;
        double east = 180;
        if (2 * halfWidth < 1) {
            west = longitude((frame.centerX - halfWidth + 1) % 1);
            east = longitude((frame.centerX + halfWidth) % 1);
        }
        double north = latitude(Math.max(0, frame.centerY - halfHeight));
        double south = latitude(Math.min(1, frame.centerY + halfHeight));
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** 0 at 180 degrees west, 1 at 180 degrees east. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 0 at the top of the map (85.05 degrees north), 1 at its bottom. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double mercatorX) {
        return mercatorX * 360 - 180;
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /**
     * A camera on a view: turns points into view pixels. centerX and centerY are the camera target in
     * Mercator units (0 to 1); scale is pixels per unit.
     */
    static final class Frame {
        final int width;
        final int height;
        final float zoom;
        final double scale;
        final double centerX;
        final double centerY;

        Frame(CameraPosition camera, int width, int height) {
            this.width = width;
            this.height = height;
            this.zoom = camera.zoom;
            this.scale = TILE_SIZE * Math.pow(2, camera.zoom);
            this.centerX = mercatorX(camera.target.longitude);
            this.centerY = mercatorY(camera.target.latitude);
        }

        /** Takes the shorter way round the world. */
        float x(LatLng point) {
            double dx = mercatorX(point.longitude) - centerX;
            if (dx > 0.5) {
                dx -= 1;
            } else if (dx < -0.5) {
                dx += 1;
            }
            return (float) (width / 2.0 + dx * scale);
        }

        float y(LatLng point) {
            return (float) (height / 2.0 + (mercatorY(point.latitude) - centerY) * scale);
        }
    }
}
