// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). A marker on the map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A marker the map holds and draws: its icon with the anchor on its position (a red dot when it has
 * no icon). Equal only to itself. Call from the main thread.
 */
public final class Marker {
    private static final int DEFAULT_SIZE = 24;

    private final MapScene scene;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private volatile LatLng position;

    Marker(MapScene scene, MarkerOptions options) {
        this.scene = scene;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Any thread may call this here; the real Marker throws IllegalStateException off the main
     * thread.
     */
    public void setPosition(LatLng position) {
        this.position = position;
        scene.changed();
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off the map; removing it again does nothing. */
    public void remove() {
        scene.remove(this);
    }

    /** Where the icon is on the screen, or null when the marker has no position. */
    RectF bounds(MapScene.Frame frame) {
        if (position == null) {
            return null;
        }
        Bitmap bitmap = icon != null ? icon.bitmap : null;
        float width = bitmap != null ? bitmap.getWidth() : DEFAULT_SIZE;
        float height = bitmap != null ? bitmap.getHeight() : DEFAULT_SIZE;
        float left = frame.x(position) - anchorU * width;
        float top = frame.y(position) - anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }

    void draw(Canvas canvas, MapScene.Frame frame, Paint paint) {
        RectF bounds = bounds(frame);
        if (bounds == null) {
            return;
        }
        if (icon != null && icon.bitmap != null) {
            canvas.drawBitmap(icon.bitmap, bounds.left, bounds.top, paint);
        } else {
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(Color.rgb(0xdd, 0x33, 0x33));
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), DEFAULT_SIZE / 2f, dot);
        }
    }
}
