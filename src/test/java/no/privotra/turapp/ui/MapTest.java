/*
 * Opens the map of all trips once the app has synced and checks its markers. All six trips fit the
 * first view. A tap on one trip's marker opens the trip directly, while another's first shows a
 * dialog with its name and time. Zoomed out, the trips merge into one cluster whose tap zooms in.
 */
package no.privotra.turapp.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import no.privotra.turapp.R;
import no.privotra.turapp.TurAppTestCase;
import no.privotra.turapp.ui.activity.MapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends TurAppTestCase {

    /** Lets the cluster manager's background work and marker animations run until cond holds. */
    private static void settle(BooleanSupplier cond) throws InterruptedException {
        // At most 300 rounds of 100 ms looper time, about 30 s in all; the short real sleep lets
        // background threads run between rounds.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // One more second of looper time lets animations started by the last change finish; the
        // assertion then fails the test if cond never held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(cond.getAsBoolean());
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : MapTaps.markers(map)) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // A missing title fails the test with that title rather than returning null.
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void mapOfAllTrips() throws Exception {
        syncedApp();
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        SupportMapFragment f = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.activity_map_mapview);
        GoogleMap map = f.getMap();
        View view = f.getView();
        settle(() -> MapTaps.markers(map).size() == 6);
        for (Marker m : MapTaps.markers(map)) {
            assertTrue(m.getTitle(), map.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition()));
        }
        assertTrue(map.getCameraPosition().zoom > 10);

        MapTaps.tap(view, map, marker(map, "4204").getPosition());
        assertEquals(4204L, shadowOf(a).getNextStartedActivity().getLongExtra("trip", 0));

        MapTaps.tap(view, map, marker(map, "4201").getPosition());
        // Trip 4201 starts no activity at once; it opens a dialog, and that dialog's positive
        // button then starts the trip.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Raudnakken", shadowOf(d).getTitle().toString());
        assertEquals("4.0–6.0 timer", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4201L, shadowOf(a).getNextStartedActivity().getLongExtra("trip", 0));

        // zoomed out, the six trips make one cluster; a tap on it zooms in one step
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 8));
        settle(() -> MapTaps.markers(map).size() == 1);
        Marker cluster = MapTaps.markers(map).get(0);
        assertNull(cluster.getTitle());
        MapTaps.tap(view, map, cluster.getPosition());
        // Worked case: tapping the cluster at zoom 8 gives zoom 9, centred on the cluster's
        // position.
        assertEquals(9f, map.getCameraPosition().zoom, 0.01);
        assertEquals(cluster.getPosition(), map.getCameraPosition().target);
    }
}
