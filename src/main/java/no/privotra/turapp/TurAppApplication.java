/*
 * Application object that reads its settings from manifest metadata, sets up push messaging, fonts
 * and a launch counter, and decides at start whether to refresh destination data over the network
 * or rely on the local database. It also acts as a shared data access point: screens call its
 * query methods, which read and write ActiveAndroid tables for trips, categories, favourites,
 * completion marks and other content. The three AsyncTask status fields are shared state that
 * loaders and screens can set and read to tell whether data loading has finished.
 */
package no.privotra.turapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.urbanairship.UAirship;
import com.urbanairship.push.GCMPushReceiver;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import no.privotra.turapp.domain.App;
import no.privotra.turapp.domain.Article;
import no.privotra.turapp.domain.Category;
import no.privotra.turapp.domain.CompletedTrip;
import no.privotra.turapp.domain.Destination;
import no.privotra.turapp.domain.FavoriteTrip;
import no.privotra.turapp.domain.Language;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.domain.TripMarker;
import no.privotra.turapp.domain.Weather;
import no.privotra.turapp.task.LoadDestinationAsyncTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class TurAppApplication extends Application {
    /**
     * Colour read from the "park" preferences in loadState; 0 when none has been stored.
     */
    public static int appColor;

    public String frontpageFeature;

    public String newsRssUrl;

    public Long destinationId;

    private static final String FILENAME_SHARED_PREFERENCES_UPDATED = "updated";

    /**
     * Null until set; loadState sets the trip and category statuses to FINISHED when it skips the
     * network load but cached trips exist.
     */
    public Status categoriesAsyncStatus;

    public Status tripsAsyncStatus;

    public Status appsAsyncStatus;

    @Override
    public void onCreate() {
        // Metadata is read before super.onCreate, while the queries in loadState run after it,
        // once ActiveAndroid has set up its database.
        this.frontpageFeature = resolveFrontpageFeature();
        this.newsRssUrl = resolveNewsRssUrl();
        this.destinationId = resolveDestinationId();

        super.onCreate();
        loadState();

        try {
            // Opening the asset only checks that it exists; a missing file throws IOException and
            // leads to the receiver being disabled below.
            InputStream airshipInputStream = getAssets().open("airshipconfig.properties");
            airshipInputStream.close();
            UAirship.takeOff(this);

            if (isPushEnabled() && isNetworkAvailable(getApplicationContext())) {
                PushManager.enablePush();
            }

            String apid = PushManager.shared().getAPID();

            Log.d("APID", "My Application onCreate - App APID: " + apid);
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException here means the properties file was found but its push
            // configuration was rejected; the app continues without push.
            Log.i("UAirship", "Push configuration didn't work, check if airshipconfig.properties file is in flavor asset folder", ex);
        } catch (IOException e) {
            Log.i("UAirship", "airshipconfig.properties wasn't found in flavor asset folder", e);
            // With no push config the push receiver component is disabled, so incoming push
            // broadcasts do not reach it; DONT_KILL_APP keeps the running process alive.
            ComponentName receiver = new ComponentName(this, GCMPushReceiver.class);
            PackageManager pm = getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        CalligraphyConfig.initDefault("fonts/Dosis-Regular.ttf", R.attr.fontPath);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of -1 makes the first launch store 0; the second stores 1, and so on.
        int openAppCount = defaultSharedPreferences.getInt("openAppCount", -1);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putInt("openAppCount", openAppCount + 1);
        editor.commit();
    }

    public void setCategoriesAsyncStatus(Status categoriesAsyncStatus) {
        this.categoriesAsyncStatus = categoriesAsyncStatus;
    }

    public void setTripsAsyncStatus(Status tripsAsyncStatus) {
        this.tripsAsyncStatus = tripsAsyncStatus;
    }

    public void setAppsAsyncStatus(Status appsAsyncStatus) {
        this.appsAsyncStatus = appsAsyncStatus;
    }

    public Status getCategoriesAsyncStatus() {
        return categoriesAsyncStatus;
    }

    public Status getTripsAsyncStatus() {
        return tripsAsyncStatus;
    }

    public Status getAppsAsyncStatus() {
        return appsAsyncStatus;
    }

    /**
     * Returns true as soon as any network reports itself connected; a null context, or no
     * connected network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean outcome = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            for (NetworkInfo tempNetworkInfo : networkInfos) {
                if (tempNetworkInfo.isConnected()) {
                    outcome = true;
                    break;
                }
            }
        }

        return outcome;
    }


    public Boolean isPushEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_push", true);
    }

    public Boolean isSyncEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sync", true);
    }


    public void loadState() {
        appColor = getSharedPreferences("park", Context.MODE_PRIVATE).getInt("color", 0);
        // Refresh only when the user allows sync and a network is up; otherwise, if trips are
        // already stored, both statuses are marked FINISHED so waiting screens treat the cached
        // data as loaded. With no network and no stored trips, the statuses keep their previous
        // values.
        if (isSyncEnabled() && isNetworkAvailable(getApplicationContext())) {
            LoadDestinationAsyncTask destinationTask = new LoadDestinationAsyncTask(this);
            destinationTask.execute();

            Log.d("sysout_category_full", "should be something from here:");
            stdOutAllCategories();
            Log.d("sysout_category_full", "to here");
        } else if (getTrips().size() > 0) {
            this.setTripsAsyncStatus(Status.FINISHED);
            this.setCategoriesAsyncStatus(Status.FINISHED);
        }
    }

    private String resolveNewsRssUrl() {
        Bundle metaData = resolveApplicationMetadata();

        return metaData.getString("turapp-news-rss-url");
    }

    private String resolveFrontpageFeature() {
        Bundle metaData = resolveApplicationMetadata();

        return metaData.getString("turapp-frontpage-feature");
    }

    private Long resolveDestinationId() {
        Bundle metaData = resolveApplicationMetadata();

        // getInt yields 0 when the key is absent, so a missing id becomes 0L rather than null.
        return Integer.valueOf(metaData.getInt("turapp-destination-id")).longValue();
    }

    /**
     * Returns the metaData bundle from the manifest's application entry, or null if the package
     * lookup fails.
     */
    private Bundle resolveApplicationMetadata() {
        PackageManager pm = this.getPackageManager();
        String pn = this.getPackageName();
        ApplicationInfo ai = null;

        try {
            ai = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return ai.metaData;
    }

    public TripImage getImage(Long imageId) {
        // Looks up by the table's own Id column, unlike getTrip, which matches the TripId column.
        return new Select().from(TripImage.class).where("Id = ?", imageId).executeSingle();
    }

    public Cursor getAllTrips() {
        return Trip.getAll();
    }

    public Cursor getAllTrips(String searchQuery) {
        return Trip.getAllBySearchKey(searchQuery);
    }

    public Cursor getFavoriteTrips() {
        return Trip.getFavourites();
    }

    public Cursor getFavoriteTrips(String searchQuery) {
        return Trip.getFavouritesBySearchKey(searchQuery);
    }

    public Cursor getAllTrips(Long selectedCategoryId) {
        return Trip.getAllByCategoryId(selectedCategoryId);
    }

    public Cursor getAllTrips(Long selectedCategoryId, String searchQuery) {
        return Trip.getAllByCategoryIdAndSearchKey(selectedCategoryId, searchQuery);
    }

    /**
     * The first column is aliased to _id, the column name Android's CursorAdapter expects. Rows
     * are limited to CategoryType 1 and to categories whose TripCount subquery is non-zero.
     */
    public Cursor getAllCategories() {
		// categories that has trips connected to them
		return ActiveAndroid.getDatabase().rawQuery("SELECT Category.id AS _id, Category.Id, Category.CategoryId, Category.Name, Category.Icon, Category.CategoryType, (SELECT COUNT(*) FROM Trip WHERE Trip.Category = Category.Id) As TripCount FROM Category WHERE TripCount != 0  AND CategoryType = 1 GROUP BY Category.Id", null);
	}

    /**
     * All tables are cleared inside one transaction; if any delete throws, the transaction is not
     * marked successful, so endTransaction rolls it back and every table keeps its rows.
     */
    public void setAllModelsEmpty() {
        ActiveAndroid.beginTransaction();

        try {
            new Delete().from(TripMarker.class).execute();
            new Delete().from(FavoriteTrip.class).execute();
            new Delete().from(TripImage.class).execute();
            new Delete().from(CompletedTrip.class).execute();
            new Delete().from(Trip.class).execute();
            new Delete().from(Article.class).execute();
            new Delete().from(Weather.class).execute();
            new Delete().from(Language.class).execute();
            new Delete().from(Category.class).execute();
            new Delete().from(Destination.class).execute();
            new Delete().from(App.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

	public void stdOutAllCategories() {
		Log.d("stdout_categories", "Should list saved categories..");
		Cursor cursor = this.getAllCategories();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop below
		// is skipped and only the cursor is closed.
		cursor.moveToFirst();
		int totalColumn = 0;

		while (!cursor.isAfterLast()) {
			totalColumn = cursor.getColumnCount();
			for (int i = 0; i < totalColumn; i++) {
				// Logs every column of every row as "name: value".
				Log.d("stdout_categories", cursor.getColumnName(i) + ": " + cursor.getString(i));
			}

			cursor.moveToNext();
		}
		cursor.close();	
	}

    public Trip getTrip(Long tripId) {
        // executeSingle returns null when no trip has this TripId.
        return new Select().from(Trip.class).where("TripId = ?", tripId).executeSingle();
    }

    public List<Article> getNews() {
        return new Select().from(Article.class).execute();
    }

    public List<App> getApplications() {
        return new Select().from(App.class).execute();
    }

    public List<Weather> getForecast() {
        return new Select().from(Weather.class).execute();
    }

    public List<Trip> getTrips() {
        return new Select().from(Trip.class).execute();
    }

    public Category getCategory(Long categoryId) {
        return new Select().from(Category.class).where("CategoryId = ?", categoryId).executeSingle();
    }

    public Destination getDestination() {
        // The stored destination is matched against the id from manifest metadata, not the
        // destinationId field.
        Destination destination = new Select().from(Destination.class).where("DestinationId = ?", resolveDestinationId()).executeSingle();

        // With no stored row, an unsaved placeholder is returned that has the configured id and
        // empty strings in place of null, so callers can read its text fields directly.
        if (destination == null) {
            destination = new Destination();
            destination.destinationId = resolveDestinationId();
            destination.fullName = "";
            destination.ownerName = "";
            destination.shortName = "";
            destination.telephoneNumber = "";
            destination.url = "";
        }

        return destination;
    }

    public List<Language> getLanguages() {
        return new Select().from(Language.class).execute();
    }

    public void setFavorite(Trip trip, Boolean isFavorite) {
        ActiveAndroid.beginTransaction();

        // Deleting any existing row first keeps at most one FavoriteTrip per trip, so calling with
        // true twice still leaves a single row, and calling with false removes it.
        new Delete().from(FavoriteTrip.class).where("TripId = ?", trip.tripId).execute();

        if (isFavorite) {
            FavoriteTrip favoriteTrip = new FavoriteTrip();
            favoriteTrip.tripId = trip.tripId;

            favoriteTrip.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    public void setCompleted(Trip trip, Boolean isCompleted) {
        ActiveAndroid.beginTransaction();

        // Same delete-then-insert pattern as setFavorite: at most one CompletedTrip row per trip.
        new Delete().from(CompletedTrip.class).where("TripId = ?", trip.tripId).execute();

        if (isCompleted) {
            CompletedTrip completedTrip = new CompletedTrip();
            completedTrip.tripId = trip.tripId;

            completedTrip.save();
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * A trip counts as a favourite when a FavoriteTrip row with its tripId exists.
     */
    public Boolean isFavorite(Trip trip) {
        FavoriteTrip favoriteTrip = new Select().from(FavoriteTrip.class).where("TripId = ?", trip.tripId).executeSingle();

        return favoriteTrip != null;
    }

    public Boolean isCompleted(Trip trip) {
        CompletedTrip completedTrip = new Select().from(CompletedTrip.class).where("TripId = ?", trip.tripId).executeSingle();

        return completedTrip != null;
    }

    public void setUpdated(Long updated) {
        // The timestamp is kept in its own preferences file, separate from the default preferences
        // and the "park" file.
        SharedPreferences sharedPref = getSharedPreferences(FILENAME_SHARED_PREFERENCES_UPDATED, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("timestamp", updated);
        editor.commit();
    }

    public Long getUpdated() {
        SharedPreferences sharedPref = getSharedPreferences(FILENAME_SHARED_PREFERENCES_UPDATED, MODE_PRIVATE);
        // Returns 0 until setUpdated has stored a value.
        return sharedPref.getLong("timestamp", 0);
    }
}
