// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). The map itself.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapScene;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * The map of a SupportMapFragment: keeps the markers, lines and tile overlays added to it and a
 * camera, and draws them in the fragment's view. A camera change (animateCamera, which moves at once,
 * or a new view size) reaches the OnCameraChangeListener afterwards, from the main looper. A tap on a
 * marker's icon reaches the OnMarkerClickListener. Call from the main thread.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** True when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * This stub has no setter for this listener, the drag listener or InfoWindowAdapter, so none
     * is ever called; the real map has setOnInfoWindowClickListener, setOnMarkerDragListener and
     * setInfoWindowAdapter.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final MapScene scene = new MapScene(new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    });
    private View view;
    private int width;
    private int height;
    private volatile CameraPosition camera = MapScene.cameraAt(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean cameraChangePosted;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return scene.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return scene.addPolyline(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return scene.addTileOverlay(options);
    }

    /**
     * Moves the camera at once (no animation). A newLatLngBounds update throws IllegalStateException
     * while the map's view has no size.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.apply(width, height);
        cameraChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A snapshot of the camera and view size now; usable from any thread. */
    public Projection getProjection() {
        return new Projection(camera, width, height);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has no location layer: nothing is drawn for it. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    // ---- for the map's view (MapRenderView) and SupportMapFragment ----

    void attach(View view) {
        this.view = view;
        view.invalidate();
    }

    void detach(View view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    void sizeChanged(View view, int width, int height) {
        if (this.view != view) {
            return;
        }
        this.width = width;
        this.height = height;
        cameraChanged();
    }

    void draw(View view, Canvas canvas) {
        if (this.view == view) {
            scene.draw(canvas, camera, width, height);
        }
    }

    /** A tap at x, y of the view: the marker there, if any, goes to the marker-click listener. */
    void tap(View view, float x, float y) {
        if (this.view != view) {
            return;
        }
        Marker marker = scene.markerAt(x, y, camera, width, height);
        // The listener's result is ignored here; the real map centres on the marker and opens its
        // info window when there is no listener or it returns false.
        if (marker != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    private void cameraChanged() {
        if (view != null) {
            view.invalidate();
        }
        if (cameraChangePosted) {
            return;
        }
        cameraChangePosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePosted = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }
}
