/*
 * Checks, against the synced test data, what a sync stores and how the app starts with and without
 * it. Most tests begin with syncedApp() and read the result back through TurAppApplication
 * getters, ActiveAndroid Select queries and shared preferences. The async loads report progress
 * through three statuses on the application. resetStatuses sets them to null before a load, so a
 * later FINISHED, or a status still null, belongs to that load alone. Tests that change the HTTP
 * proxy port or the default locale put it back in a finally block.
 */
package no.privotra.turapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import no.privotra.turapp.domain.Category;
import no.privotra.turapp.domain.Destination;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.domain.TripMarker;
import no.privotra.turapp.task.LoadApplicationsAsyncTask;
import no.privotra.turapp.task.LoadDestinationAsyncTask;
import no.privotra.turapp.task.LoadTripsAsyncTask;
import no.privotra.turapp.ui.activity.FrontPageActivity;
import no.privotra.turapp.ui.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends TurAppTestCase {
    @Test
    public void startSyncsTheDestination() {
        TurAppApplication app = syncedApp();
        assertEquals(Long.valueOf(42), app.destinationId);
        assertEquals("images", app.frontpageFeature);
        assertEquals("http://www.trailservice.example/news/rss.xml", app.newsRssUrl);

        Destination destination = app.getDestination();
        assertEquals("Lisjedalen", destination.shortName);
        assertEquals("Lisjedalen Reiselag", destination.ownerName);
        assertEquals(2, app.getLanguages().size());
        // Categories are counted with a Select over every stored Category row instead of a getter,
        // and trip markers further down are counted the same way.
        assertEquals(5, new Select().from(Category.class).execute().size());
        assertEquals("Hiking", app.getCategory(11L).name);
        assertEquals(6, app.getTrips().size());
        Trip raudnakken = app.getTrip(4201L);
        assertEquals("Summits", raudnakken.category.name);
        // Trip 4201's three images are among the ten TripImage rows whose files are checked below.
        assertEquals(3, raudnakken.images().size());
        assertEquals(9, new Select().from(TripMarker.class).execute().size());
        assertEquals(2, app.getApplications().size());
        assertEquals("no.privotra.turapp.instance.eikedalen", app.getApplications().get(0).androidPackageId);

        // The theme colour is kept in two places, the "park" preferences file and the static
        // appColor, and both must hold it; 0 as the getInt default makes a missing entry fail.
        int green = Color.parseColor("#2E7D5B");
        assertEquals(green, app.getSharedPreferences("park", Context.MODE_PRIVATE).getInt("color", 0));
        assertEquals(green, TurAppApplication.appColor);

        List<TripImage> images = new Select().from(TripImage.class).execute();
        assertEquals(10, images.size());
        for (TripImage image : images) {
            // Each image must have been written to a non-empty file in the app's files directory
            // under its own name; the name is the assertion message, so a failure says which
            // image.
            assertTrue(image.name, app.getFileStreamPath(image.name).length() > 0);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the header and fill outWidth without
            // allocating pixels, so all ten files are checked for a 640-pixel width cheaply.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(app.getFileStreamPath(image.name).getPath(), bounds);
            assertEquals(image.name, 640, bounds.outWidth);
        }

        assertTrue(app.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE).getBoolean("push_enabled", false));
        // -1 as the default tells an absent counter apart from the 0 expected after the sync.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("openAppCount", -1));
    }

    @Test
    public void splashOpensTheFrontPageOnceTripsAndCategoriesAreLoaded() {
        TurAppApplication app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity splash = shadowOf(activity);
        // The splash is built before syncedApp() runs, so nothing has loaded yet and it must not
        // have started any activity.
        assertNull(splash.getNextStartedActivity());
        // a splash left with back before the loads finish opens nothing afterwards
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class, launch).setup().pause().stop().destroy().get();

        syncedApp();
        // idleFor advances the main looper by one second of virtual time, so work posted once the
        // loads finish runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FrontPageActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // Having opened the front page, the splash finishes itself, so back does not return to it.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void aDestinationIdOfFourDigitsIsSentAsItIs() throws Exception {
        TurAppApplication app = syncedApp();
        // Port 0 lets the system pick a free port; the 30-second timeout makes accept throw
        // instead of waiting forever when no request arrives.
        try (ServerSocket proxy = new ServerSocket(0)) {
            proxy.setSoTimeout(30000);
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            // The trips task is handed an applications task, and the loop below skips every
            // request until the destination-updates one shows up, so requests made before it do
            // not matter.
            new LoadTripsAsyncTask(app, 1042L, "nb", new LoadApplicationsAsyncTask(app, 1042L, "nb")).execute();
            String request;
            do {
                try (Socket socket = proxy.accept()) {
                    // Only the request line is read, as "GET <url> HTTP/1.1"; the trailing space
                    // in the expected text marks the end of the query, so an id with extra digits
                    // or padding would not match.
                    request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                }
            } while (!request.contains("GetLanguageDestinationUpdates"));
            assertTrue(request, request.contains("?clientid=1042&language=nb&versionid=0 "));
        } finally {
            // startTrailService() runs even when accept times out or the assertion fails, as in
            // every test here that changes http.proxyPort.
            startTrailService();
        }
    }

    @Test
    public void startWithoutSyncUsesStoredTripsAndColourAtOnce() {
        TurAppApplication app = syncedApp();
        // appColor is cleared so the colour check after loadState proves it came back from
        // storage, not from the earlier sync.
        TurAppApplication.appColor = 0;

        // sync switched off in the settings
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_sync", false).commit();
        resetStatuses(app);
        app.loadState();
        // With sync off and data stored, loadState sets both statuses to FINISHED at once instead
        // of starting a load.
        assertEquals(AsyncTask.Status.FINISHED, app.getTripsAsyncStatus());
        assertEquals(AsyncTask.Status.FINISHED, app.getCategoriesAsyncStatus());
        assertEquals(Color.parseColor("#2E7D5B"), TurAppApplication.appColor);

        // sync on, but no network: a second start of the app
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_sync", true).commit();
        // Every network the shadow ConnectivityManager reports is marked disconnected, so onCreate
        // finds no connection.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        resetStatuses(app);
        // onCreate is called again on the same application to stand for a second start.
        app.onCreate();
        assertEquals(AsyncTask.Status.FINISHED, app.getTripsAsyncStatus());
        assertEquals(AsyncTask.Status.FINISHED, app.getCategoriesAsyncStatus());

        // nothing stored: the splash keeps waiting
        app.setAllModelsEmpty();
        resetStatuses(app);
        app.loadState();
        assertNull(app.getTripsAsyncStatus());
        assertNull(app.getCategoriesAsyncStatus());
    }

    @Test
    public void languageWithoutAMatchFallsBackToNorwegianAndARegionCanMatch() {
        final TurAppApplication app = syncedApp();
        // These marks must survive each reload of the destination below.
        app.setFavorite(app.getTrip(4201L), true);
        app.setCompleted(app.getTrip(4202L), true);
        Locale before = Locale.getDefault();
        try {
            // "de" matches no language: nb-NO; "se-gb" matches en-GB by its region
            String[][] cases = {{"de", "Fotturar"}, {"se-gb", "Hiking"}};
            for (String[] c : cases) {
                // Locale.setDefault changes the JVM-wide locale, which is why the finally restores
                // the one saved above.
                Locale.setDefault(new Locale(c[0]));
                // Statuses are cleared so the wait ends on this round's FINISHED, not on one left
                // by syncedApp() or the previous case.
                resetStatuses(app);
                new LoadDestinationAsyncTask(app).execute();
                // The applications status is the one waited on; category name, trip count and
                // marks are read only after it reports FINISHED.
                waitFor(() -> app.getAppsAsyncStatus() == AsyncTask.Status.FINISHED);
                assertEquals(c[0], c[1], app.getCategory(11L).name);
                assertEquals(c[0], 6, app.getTrips().size());
                assertTrue(app.isFavorite(app.getTrip(4201L)) && app.isCompleted(app.getTrip(4202L)));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Null is what loadState leaves the statuses at when nothing is stored, so clearing all three
     * makes each check see only what the next call sets.
     */
    private static void resetStatuses(TurAppApplication app) {
        app.setTripsAsyncStatus(null);
        app.setCategoriesAsyncStatus(null);
        app.setAppsAsyncStatus(null);
    }
}
