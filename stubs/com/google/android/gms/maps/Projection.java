// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). The camera on the screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapScene;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The camera and view size at the time GoogleMap.getProjection was called.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Only this; the real Projection also converts between screen points and LatLng.
     */
    public VisibleRegion getVisibleRegion() {
        return MapScene.visibleRegion(camera, width, height);
    }
}
