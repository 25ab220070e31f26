package no.privotra.turapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;
import no.privotra.turapp.util.MapUtil;

/**
 * Map tab of the trip page: the track with its start and stop, and the trip's markers. It is the
 * map fragment itself, since the support library in use has no nested fragments.
 */
public class TripPageMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// If getMap() gives null, there is no map to draw on. The view is then returned as it is,
		// with no track and no markers.
		final GoogleMap mapView = getMap();

		if (mapView != null) {
			// The host activity must be a TurAppBaseActivity, or this cast throws.
			TurAppBaseActivity activity = (TurAppBaseActivity) getActivity();
			Trip trip = activity.getTurApp().getTrip(getArguments().getLong(TripActivity.EXTRA_TRIP));

			MapUtil.initMapView(activity, mapView);
			MapUtil.addMarkers(activity, mapView, trip.markers());

			// An empty track cannot be parsed, so such a trip shows only its markers.
			if (!trip.trackString.isEmpty()) {
				final List<LatLng> track = MapUtil.parseTrack(trip.trackString);
				MapUtil.addPath(mapView, track);
				MapUtil.addStartingAndStoppingPoint(activity, mapView, track);

				// Bounds can only be fitted once the map has a size, so this waits for a layout
				// that gives it one.
				view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Layouts that still have a zero side are ignored. On the first sized
						// layout, the listener removes itself, so the camera is fitted only once.
						if (view.getWidth() > 0 && view.getHeight() > 0) {
							view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							MapUtil.centerAndZoom(mapView, track);
						}
					}
				});
			}
		}

		return view;
	}
}
