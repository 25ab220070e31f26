/*
 * Base activity that follows the GPS provider. Once the trip download chain has marked trips
 * FINISHED, it passes each fix to Trip.updateAllDistancesTo and then calls the subclass's
 * onLocationUpdate. Updates are requested on create and again on every resume, and removed on
 * pause and stop, which also clear the stored fix.
 */
package no.privotra.turapp.task;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;

public abstract class TurAppLocationAwareActivity extends TurAppBaseActivity implements LocationListener {
	
	private LocationManager lm;
	
	private Location location;
	
	@Override
	protected void onResume() {
		super.onResume();
		initLocationManager();
		initRequestLocationUpdates();
	}
	
	@Override
	protected void onStop() {
		this.lm.removeUpdates(this);
		this.location = null;
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		this.lm.removeUpdates(this);
		this.location = null;
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLocationManager();
		initLocationTracking();
	}
	
	private void initLocationManager() {
		this.lm = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		// The last known GPS fix may be null, for example before any fix was taken;
		// initLocationTracking checks for that.
		this.location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
	
	private void initLocationTracking() {
		if (this.location != null && isTripsSynched()) {
			Log.d("turapp", "location: " + location.toString());
			Trip.updateAllDistancesTo(location.getLatitude(), location.getLongitude());
			onLocationUpdate();
			Log.d("turapp", "initLocationTracking()");
		}
		
		try {
			// In onCreate a failure to request updates is logged and swallowed, so the activity
			// still opens.
			initRequestLocationUpdates();
		} catch (Exception e) {
			Log.d("turapp", "[Exception]: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	private void initRequestLocationUpdates() {
		// Minimum time 0 ms and minimum distance 200 m: callbacks come after moving about 200
		// metres, not on a timer.
		this.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 200, this);
	}
	
	public abstract void onLocationUpdate();
	
	@Override
	public void onLocationChanged(Location location) {
		Log.d("turapp", "onLocationChanged");
		if (location != null && isTripsSynched()) {
			Trip.updateAllDistancesTo(location.getLatitude(), location.getLongitude());
			onLocationUpdate();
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
	
	private boolean isTripsSynched() {
		// Distances are only updated after LoadTripsAsyncTask's onPostExecute has set trips to
		// FINISHED; before that, fixes are ignored.
		return getTurApp().getTripsAsyncStatus() == AsyncTask.Status.FINISHED;
	}
}
