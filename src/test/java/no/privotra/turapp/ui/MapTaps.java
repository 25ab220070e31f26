package no.privotra.turapp.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;

/** Taps on the maps stand-in's view where its camera draws a point (Web Mercator, 256 px tiles). */
public final class MapTaps {
    private MapTaps() {
    }

    /** The markers on the map now (the stand-in keeps them in its scene). */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(GoogleMap map) {
        try {
            return (List<Marker>) field(field(map, "scene"), "markers");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps just above the point, inside an icon anchored at its bottom centre. */
    static void tap(View mapView, GoogleMap map, LatLng point) {
        CameraPosition c = map.getCameraPosition();
        // World width in pixels at this zoom: at zoom 10, 256 × 1024 = 262144.
        double scale = 256 * Math.pow(2, c.zoom);
        // The camera target sits at the view's centre; mx and my give the world position as a
        // fraction from 0 to 1.
        float x = (float) (mapView.getWidth() / 2.0 + (mx(point) - mx(c.target)) * scale);
        // 4 px up, so the tap lands on the icon rather than just below its anchor.
        float y = (float) (mapView.getHeight() / 2.0 + (my(point) - my(c.target)) * scale) - 4;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Maps longitude -180..180 to 0..1; for example, 6.4481 gives about 0.5179.
     */
    private static double mx(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double my(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        // Mercator y: 0 at the top, 0.5 at the equator (latitude 0 gives sin 0, so log 1 = 0),
        // growing southward.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
