/*
 * Turns a tap on a map marker into a trip tap. The marker title is parsed as the trip id, the trip
 * is looked up through the app object, and it is passed to the inherited trip-click handling.
 */
package no.privotra.turapp.ui.listener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;

public class MyOnMarkerClickListener extends OnTripMarkerClicked implements
		GoogleMap.OnMarkerClickListener {

	public MyOnMarkerClickListener(final TurAppBaseActivity context) {
		super(context);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The title must hold a decimal number; any other text makes Long.valueOf throw
		// NumberFormatException.
		Long tripId = Long.valueOf(marker.getTitle());
		Trip trip = this.context.getTurApp().getTrip(tripId);
		onTripClicked(trip);
		// Returning true consumes the click, so the map skips its own default marker behaviour.
		return true;
	}

}
