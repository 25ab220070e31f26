/*
 * Checks that the device location decides which trip heads the trip list. A last known GPS fix set
 * before the list opens gives one first row, and a newly simulated fix gives another.
 */
package no.privotra.turapp.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;

import no.privotra.turapp.TurAppTestCase;
import no.privotra.turapp.ui.activity.TripListActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DistanceTest extends TurAppTestCase {

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void lastFixAndNewFixesOrderTheTripList() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(61.9756, 6.4481));
        TripListActivity a = TripListTest.open(new Intent());
        assertEquals("STOREGGJA", TripListTest.first(a));
        shadowOf(lm).simulateLocation(fix(61.9701, 6.4001));
        // Runs the work the location update posted to the main thread; without it the list would
        // still show the old order when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BJØRKELI LOOP", TripListTest.first(a));
    }
}
