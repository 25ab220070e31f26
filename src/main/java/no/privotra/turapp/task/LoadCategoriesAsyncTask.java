/*
 * First link of the startup download chain: fetches a destination's categories in the chosen
 * language, saves them through CategoriesParser, and on completion starts the trips task it was
 * given. The application's categories status goes to RUNNING as the work begins and to FINISHED
 * afterwards, even if the download failed.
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
import no.privotra.turapp.parser.CategoriesParser;

public class LoadCategoriesAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private static final String URL_CATEGORIES_XML = "http://www.trailservice.example/turapp/wsTurAppMobile.asmx/GetClientCategories?clientid={0}&language={1}";
	
	private Long destinationId;
	private String languageCode;
	
	private TurAppApplication application;
	
	private LoadTripsAsyncTask nextTask;
	
	public LoadCategoriesAsyncTask(final TurAppApplication application, final Long destinationId,
			final String languageCode, final LoadTripsAsyncTask nextTask) {
		this.application = application;
		this.destinationId = destinationId;
		this.languageCode = languageCode;
		this.nextTask = nextTask;
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		application.setCategoriesAsyncStatus(AsyncTask.Status.FINISHED);
		Log.d("LoadCategoriesAsyncTask.onPostExecute", "" + AsyncTask.Status.FINISHED);
		
		// Runs on the UI thread and always starts the next task, so trips and then applications
		// load even when categories failed; an AsyncTask can only be executed once, so each chain
		// needs fresh task objects.
		nextTask.execute();
	};
	
	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			Log.d("LoadCategoriesAsyncTask.doInBackground", "" + getStatus());
			application.setCategoriesAsyncStatus(getStatus());
			
			downloadAndSaveCategories(destinationId, languageCode);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void downloadAndSaveCategories(final Long destinationId, final String languageCode) throws TurAppException {
		// Both the id and the language code fill the URL; for example id 42 and nb-NO give
		// clientid=42&language=nb-NO.
		final String urlString = MessageFormat.format(URL_CATEGORIES_XML, String.valueOf(destinationId), languageCode);
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final IOException e) {
			e.printStackTrace();
			// The IOException is printed and replaced, so callers only ever see a TurAppException.
			throw new TurAppException();
		}
		
		final CategoriesParser categoriesParser = new CategoriesParser();
		categoriesParser.saveToDatabase(inputStream);
	}
	
}
