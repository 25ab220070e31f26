/*
 * Shows every trip from getTrips as clustered points on a full-screen map, then centers and zooms
 * once so all points fit. Unlike most activities here, it calls the base onCreate before setting
 * its layout. When the map fragment yields no map, nothing is added and no camera move is
 * scheduled.
 */
package no.privotra.turapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.util.MapUtil;

public class MapActivity extends TurAppBaseActivity {

	/**
	 * Package-private and assigned in onCreate. The pre-draw listener reads it after onCreate has
	 * returned.
	 */
	GoogleMap mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.activity_map_mapview);
        this.mapView = mapFragment.getMap();

        if (this.mapView != null) {
        	List<Trip> trips = this.getTurApp().getTrips();

        	MapUtil.initMapView(this, this.mapView);
        	final List<LatLng> points = MapUtil.addClusteredPoints(this, mapView, trips);

            // -- MAGIC CODE --
            // A hacky solution to centering/focusing a map containing latlng objects based on their relative coordinates.

            // center and zoom once, right before the first draw of the laid-out content view
            final View decorView = this.findViewById(android.R.id.content);
        	final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        	viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the centering runs only once even
                    // though pre-draw listeners fire before every frame.
                    decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    MapUtil.centerAndZoom(mapView, points);
                    // Returning false cancels the drawing pass that triggered this callback.
                    return false;
                }
            });
            // -- MAGIC CODE -- END
        }
    }

    @Override
    public Boolean isActionBarHidden() {
        return false;
    }

    @Override
    public Boolean isActionBarBackButtonVisible() {
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return this.getString(R.string.activity_map_header);
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {

    }

}
