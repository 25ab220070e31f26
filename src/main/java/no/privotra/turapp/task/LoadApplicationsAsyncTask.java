/*
 * Last link of the startup download chain: in the background it fetches the application list for
 * one destination id from the web service and hands the stream to ApplicationsParser to save in
 * the database. The application object is told the task is running when work starts, and that it
 * is finished once onPostExecute runs on the UI thread.
 */
package no.privotra.turapp.task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.ApplicationsParser;

public class LoadApplicationsAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private static final String URL_APPLICATIONS_XML = "http://trailservice.example/turapp/wsTurAppMobile.asmx/GetApplications?clientid={0}&appType=2";
	
	private Long destinationId;
	private String languageCode;
	
	TurAppApplication application;
	
	public LoadApplicationsAsyncTask(TurAppApplication application, final Long destinationId,
			final String languageCode) {
		this.application = application;
		this.destinationId = destinationId;
		this.languageCode = languageCode;
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		// FINISHED is recorded whether the download succeeded or failed, because result is not
		// checked.
		application.setAppsAsyncStatus(AsyncTask.Status.FINISHED);
	};
	
	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			// getStatus() is RUNNING inside doInBackground, so this records that the download is
			// in progress.
			application.setAppsAsyncStatus(getStatus());
			
			downloadAndSaveApplications(destinationId, languageCode);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void downloadAndSaveApplications(final Long destinationId, final String languageCode) throws TurAppException {
		// String.valueOf stops MessageFormat from formatting the Long with grouping separators, so
		// id 1234 stays 1234 and not 1,234.
		final String urlString = MessageFormat.format(URL_APPLICATIONS_XML, String.valueOf(destinationId));
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final IOException e) {
			throw new TurAppException(e);
		}
		
		final ApplicationsParser applicationsParser = new ApplicationsParser();
		applicationsParser.saveToDatabase(inputStream);
	}
}
