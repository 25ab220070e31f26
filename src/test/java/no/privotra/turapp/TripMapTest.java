/*
 * Exercises the trip page's map tab and the tile cache behind it. openMap opens a trip through
 * TripPageTest and switches to the map tab, and the tests read the GoogleMap's drawn layers,
 * markers and camera. Caching is seen from outside: cachedTiles lists cache files named like
 * "3_7_12", and the tile test drives TurKompisenCachingTileProvider against a closed proxy port,
 * the trail service and a hand-edited cache file.
 */
package no.privotra.turapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.privotra.turapp.map.TurKompisenCachingTileProvider;
import no.privotra.turapp.ui.MapTaps;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.fragment.TripPageMapFragment;
import no.privotra.turapp.util.MapUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The trip page's map tab, its track parsing and the tile cache. */
public class TripMapTest extends TurAppTestCase {

    private static TripPageMapFragment openMap(long tripId) {
        TripActivity activity = TripPageTest.openTrip(tripId).get();
        // Tab 1 is the map; content idles the main looper so the fragment swap has happened before
        // the lookup.
        TripPageTest.tapTab(activity, 1);
        return (TripPageMapFragment) TripPageTest.content(activity);
    }

    private static String[] cachedTiles() {
        // The regex keeps only three digit groups joined by underscores; list returns null when
        // the directory cannot be read, which becomes an empty array.
        String[] names = app().getCacheDir().list((dir, name) -> name.matches("\\d+_\\d+_\\d+"));
        return names == null ? new String[0] : names;
    }

    @Test
    public void mapShowsTheTrackWithItsMarksCentredOnIt() throws Exception {
        TripPageMapFragment fragment = openMap(4201);
        GoogleMap map = fragment.getMap();
        List<LatLng> track = MapUtil.parseTrack(app().getTrip(4201L).trackString);
        List<?> layers = (List<?>) MapTaps.field(MapTaps.field(map, "scene"), "layers");
        // The last drawn layer must carry exactly the trip's parsed track points, in order.
        assertEquals(track, MapTaps.field(layers.get(layers.size() - 1), "points"));

        List<LatLng> marked = new ArrayList<>();
        for (Marker marker : MapTaps.markers(map)) {
            marked.add(marker.getPosition());
        }
        // the trip's parking and viewpoint markers, the start flag and dot, the stop dot
        assertEquals(Arrays.asList(new LatLng(61.9652, 6.4210), new LatLng(61.9822, 6.4331),
                track.get(0), track.get(0), track.get(9)), marked);

        CameraPosition camera = map.getCameraPosition();
        // The camera aims at the middle of the bounds of the shown points, e.g. latitude (61.9652
        // + 61.9890) / 2 = 61.9771, checked within 0.001.
        assertEquals((61.9652 + 61.9890) / 2, camera.target.latitude, 0.001);
        assertEquals((6.4210 + 6.4355) / 2, camera.target.longitude, 0.001);
        assertTrue(camera.zoom > 10);

        // the tiles it draws come through the caching provider into the cache dir
        View view = fragment.getView();
        // Drawing the view onto an offscreen bitmap makes the map ask for tiles, which the wait
        // then finds as files.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> cachedTiles().length > 0);
    }

    @Test
    public void aPlaceIsCentredOnItsPointAndATrackParsesInOrder() {
        CameraPosition camera = openMap(4204).getMap().getCameraPosition();
        // A place is centred on its own point at zoom 14, not fitted to bounds.
        assertEquals(new LatLng(61.9612, 6.4508), camera.target);
        assertEquals(14f, camera.zoom, 0);

        // Points are split on semicolons and each into latitude and longitude on the comma;
        // negative values and the order are kept.
        assertEquals(Arrays.asList(new LatLng(61.5, 6.25), new LatLng(-1, 179.75)),
                MapUtil.parseTrack("61.5,6.25;-1,179.75"));
    }

    @Test
    public void aTileFetchedOnceIsReadFromTheCacheFileAfterwardsAndNoneIsCachedOffline() throws Exception {
        TurKompisenCachingTileProvider provider = new TurKompisenCachingTileProvider(syncedApp());
        File file = new File(app().getCacheDir(), "3_7_12");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Closing the socket at once leaves a free port nothing listens on, so fetches through
            // it fail.
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            // A failed fetch yields null and must leave no cache file behind.
            assertNull(provider.getTile(3, 7, 12));
        } finally {
            startTrailService();
        }
        assertFalse(file.exists());

        Tile fetched = provider.getTile(3, 7, 12);
        // The first fetch that succeeds writes the bytes it returns to a file named from getTile's
        // three arguments joined by underscores.
        assertArrayEquals(fetched.data, Files.readAllBytes(file.toPath()));
        assertEquals(512, android.graphics.BitmapFactory.decodeByteArray(fetched.data, 0, fetched.data.length).getWidth());

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Overwriting the file with text that is no image shows that the third call reads the
            // cache file, not the network.
            out.write("cached".getBytes());
        }
        assertEquals("cached", new String(provider.getTile(3, 7, 12).data));
    }
}
