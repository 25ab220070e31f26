// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). A line on the map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A line the map holds and draws through its points' projected places.
 */
public final class Polyline {
    /**
     * No remove or setters, unlike the real Polyline, so a line stays as it was added.
     */
    private final List<LatLng> points;
    private final int color;
    private final float width;
    final float zIndex;

    Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
    }

    void draw(Canvas canvas, MapScene.Frame frame) {
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            if (i == 0) {
                path.moveTo(frame.x(point), frame.y(point));
            } else {
                path.lineTo(frame.x(point), frame.y(point));
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
    }
}
