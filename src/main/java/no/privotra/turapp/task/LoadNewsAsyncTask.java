/*
 * Downloads the news RSS feed whose URL the activity's application holds, saves it through
 * RssParser, and reports success or failure back to the activity. The result reaches the activity
 * through onAsyncTaskCompleted together with this task's class, so one callback can tell tasks
 * apart.
 */
package no.privotra.turapp.task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.RssParser;
import no.privotra.turapp.ui.activity.NewsActivity;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;

public class LoadNewsAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private TurAppBaseActivity activity;
	
	public LoadNewsAsyncTask(NewsActivity newsActivity) {
		this.activity = newsActivity;
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		try {
			if (activity != null) {
				// Runs on the UI thread; result is false when any step of the download or parse
				// threw.
				activity.onAsyncTaskCompleted(getClass(), result);
			}
			super.onPostExecute(result);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			downloadAndSaveNews();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	private void downloadAndSaveNews() throws TurAppException {
		
		final String urlString = activity.getTurApp().newsRssUrl;
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			// Both URL errors and connection errors become a TurAppException, so doInBackground
			// returns false for either.
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final MalformedURLException e) {
			e.printStackTrace();
			throw new TurAppException();
		} catch (final IOException e) {
			e.printStackTrace();
			throw new TurAppException();
		}
		
		final RssParser rssParser = new RssParser();
		rssParser.saveToDatabase(inputStream);
	}
	
}
