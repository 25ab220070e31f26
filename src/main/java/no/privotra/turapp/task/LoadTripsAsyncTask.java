/*
 * Middle link of the startup download chain: fetches trips for a destination, language and version
 * id, saves them through TripsParser, then starts a separate image task for the application's
 * trips. When done it marks trips FINISHED on the application and executes the applications task.
 * The location-aware activity checks that FINISHED status before it uses trip distances.
 */
package no.privotra.turapp.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.TripsParser;

public class LoadTripsAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private static final String URL_TRIPS_XML = "http://www.trailservice.example/turapp/wsTurAppMobile.asmx/GetLanguageDestinationUpdates?clientid={0}&language={1}&versionid={2}";
	
	private Long destinationId;
	private String languageCode;
	private TurAppApplication application;
	
	private LoadApplicationsAsyncTask nextTask;
	
	public LoadTripsAsyncTask(final TurAppApplication application, final Long destinationId, final String languageCode,
			final LoadApplicationsAsyncTask nextTask) {
		this.application = application;
		this.destinationId = destinationId;
		this.languageCode = languageCode;
		this.nextTask = nextTask;
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		application.setTripsAsyncStatus(AsyncTask.Status.FINISHED);
		Log.d("LoadTripsAsyncTask.onPostExecute", "" + AsyncTask.Status.FINISHED);
		
		// Runs whether or not the trips download succeeded, so applications always load after this
		// task.
		nextTask.execute();
		
	};
	
	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			Log.d("LoadTripsAsyncTask.doInBackground", "" + getStatus());
			application.setTripsAsyncStatus(getStatus());
			
			// resolveTripVersion returns 0, so the request always carries versionid=0.
			final Long tripVersionId = resolveTripVersion();
			downloadAndSaveTrips(destinationId, languageCode, tripVersionId);
			
			// The image task is only reached after the trips were saved, and it is given the trips
			// the application returns at that point.
			final LoadImagesAsyncTask imagesTask = new LoadImagesAsyncTask(application, application.getTrips());
			imagesTask.execute();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void downloadAndSaveTrips(final Long destinationId, final String languageCode, final Long versionUpdate)
			throws TurAppException {
		// For example id 42, language nb-NO and version 0 give
		// clientid=42&language=nb-NO&versionid=0.
		final String urlString = MessageFormat.format(URL_TRIPS_XML, String.valueOf(destinationId), languageCode, String.valueOf(versionUpdate));
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final IOException e) {
			e.printStackTrace();
			throw new TurAppException();
		}
		
		final TripsParser tripsParser = new TripsParser();
		tripsParser.saveToDatabase(inputStream);
	}
	
	private Long resolveTripVersion() {
		return 0L;
	}
}
