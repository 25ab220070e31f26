/*
 * Receives location fixes and recomputes every trip's distance to the new position through Trip's
 * static method. It then tells an optional activity to refresh. When no activity has been set,
 * distances are still updated but no one is notified. The provider and status callbacks only log.
 */
package no.privotra.turapp.ui.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.task.TurAppLocationAwareActivity;

public class TripLocationListener implements LocationListener {

	private TurAppLocationAwareActivity dynamicListActivity;

	@Override
	public void onLocationChanged(final Location location) {
		// A null fix is ignored, which leaves the stored distances and the activity untouched.
		if (location != null) {
			Trip.updateAllDistancesTo(location.getLatitude(), location.getLongitude());
			if (dynamicListActivity != null) {
				dynamicListActivity.onLocationUpdate();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("turapp", "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("turapp", "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("turapp", "onStatusChanged");
	}

	/**
	 * Passing null detaches the current activity, so later fixes update distances without
	 * notifying anyone.
	 */
	public void setDynamicListActivity(
			TurAppLocationAwareActivity dynamicListActivity) {
		Log.d("turapp", "setDynamicListActivity");
		this.dynamicListActivity = dynamicListActivity;
	}

}
