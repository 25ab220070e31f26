package no.privotra.turapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import trailservice.TrailServiceStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the trail-service stand-in serves every host the app calls, through
 * the JVM's HTTP proxy settings, before Robolectric creates TurAppApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TurAppTestCase {
    protected static TrailServiceStub server;

    @BeforeClass
    public static void startTrailService() {
        if (server == null) {
            server = TrailServiceStub.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    protected static TurAppApplication app() {
        return (TurAppApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Leaves the store's web page for the package as the only link a browser opens (no market
     * app), and makes starting an activity nothing handles throw; gives that page's intent.
     */
    protected static Intent onlyTheWebStoreFor(String packageId) {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an intent that nothing resolves throws, as on a device, so
        // the market intent cannot start.
        shadowOf(app()).checkActivities(true);
        return web;
    }

    /** Runs the main looper until the condition holds; background tasks go on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        // Caps the wait at 30 s, so a condition that never holds fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives background threads time to progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the final background result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sync that onCreate started: destination, categories, trips and images, then apps. */
    protected static TurAppApplication syncedApp() {
        final TurAppApplication app = app();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Apps is the last step of that order, so FINISHED here means the whole sync is
                // done.
                return app.getAppsAsyncStatus() == AsyncTask.Status.FINISHED;
            }
        });
        return app;
    }
}
