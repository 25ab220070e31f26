// Stand-in for Google Play services maps (com.google.android.gms.maps), written for this app from the
// way the app and android-maps-utils 0.3.4 call it (not Google's source). Not part of the callers'
// API: the view SupportMapFragment shows.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws its GoogleMap and turns taps (a touch that does not move beyond the touch slop) into marker
 * clicks. It does not pan or zoom by gestures.
 */
final class MapRenderView extends View {
    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapping;

    MapRenderView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        map.attach(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.sizeChanged(this, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(this, canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    performClick();
                    map.tap(this, event.getX(), event.getY());
                }
                tapping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return true;
            default:
                return true;
        }
    }
}
