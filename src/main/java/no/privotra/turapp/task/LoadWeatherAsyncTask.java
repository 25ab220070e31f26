/*
 * Downloads the weather forecast XML whose URL the trip carries, saves it through WeatherParser,
 * and tells the fragment the outcome. The callback is skipped when the fragment is null or no
 * longer has an activity.
 */
package no.privotra.turapp.task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.WeatherParser;
import no.privotra.turapp.ui.fragment.TurAppBaseFragment;

public class LoadWeatherAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	private Trip trip;
	
	private TurAppBaseFragment fragment;
	
	public LoadWeatherAsyncTask(final TurAppBaseFragment fragment, final Trip trip) {
		this.trip = trip;
		this.fragment = fragment;
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		try {
			// getActivity() is null once the fragment is detached, so a late result is dropped
			// rather than delivered to a fragment with no screen.
			if (fragment != null && fragment.getActivity() != null) {
				fragment.onAsyncTaskCompleted(LoadWeatherAsyncTask.class, result);
			}
			super.onPostExecute(result);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Boolean doInBackground(final Void... arg0) {
		try {
			downloadAndSaveForecast();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	private void downloadAndSaveForecast() throws FileNotFoundException, TurAppException {
		// A malformed URL fails in new URL and ends as a TurAppException, so the task returns
		// false.
		final String urlString = trip.urlToWeatherXml;
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final MalformedURLException e) {
			e.printStackTrace();
			throw new TurAppException();
		} catch (final IOException e) {
			e.printStackTrace();
			throw new TurAppException();
		}
		
		final WeatherParser weatherParser = new WeatherParser();
		weatherParser.saveToDatabase(inputStream);
	}
	
}
