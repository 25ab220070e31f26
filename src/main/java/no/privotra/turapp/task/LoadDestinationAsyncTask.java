/*
 * Starts the app's data load: it reads the destination id from the package's manifest meta-data,
 * downloads and saves that destination, stores its colour, and picks a content language from the
 * device locale. It then builds the categories, trips and applications tasks and starts only the
 * first, and each task executes its successor when done. Any failure along the way is printed and
 * the chain is not started.
 */
package no.privotra.turapp.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.domain.Language;
import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.DestinationParser;

public class LoadDestinationAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private static final String URL_DESTINATION_XML = "http://www.trailservice.example/turapp/wsTurAppMobile.asmx/GetClient?clientid={0}";
	private TurAppApplication application;
	
	public LoadDestinationAsyncTask(final TurAppApplication application) {
		this.application = application;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		try {
			Long destinationId = resolveDestinationId();
			downloadAndSaveDestination(destinationId);
			String languageCode = resolveLanguageCode();
			
			// The tasks are built back to front because each constructor needs the task that
			// follows it.
			final LoadApplicationsAsyncTask applicationsTask = new LoadApplicationsAsyncTask(application, destinationId,
					languageCode);
			
			final LoadTripsAsyncTask tripsTask = new LoadTripsAsyncTask(application, destinationId, languageCode,
					applicationsTask);
			
			final LoadCategoriesAsyncTask categoriesTask = new LoadCategoriesAsyncTask(application, destinationId,
					languageCode, tripsTask);
			
			// Only categories is executed here; trips and applications run from the onPostExecute
			// of their predecessors.
			categoriesTask.execute();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private Long resolveDestinationId() throws PackageManager.NameNotFoundException {
		final PackageManager pm = application.getPackageManager();
		final String pn = application.getPackageName();
		final ApplicationInfo ai = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
		// Bundle.getInt returns 0 when the key is absent, so a missing meta-data entry yields
		// destination 0.
		final Integer destinationId = ai.metaData.getInt("turapp-destination-id");
		return destinationId.longValue();
	}
	
	/**
	 * Makes three passes over the supported languages and the first match wins: with device
	 * language nb and supported codes en-GB and nb-NO, the exact pass finds nothing and the prefix
	 * pass returns nb-NO. Supported codes need at least two characters for the prefix pass and
	 * five for the postfix pass, otherwise substring throws.
	 */
	private String resolveLanguageCode() {
		final String userLanguageCode = Locale.getDefault().getLanguage();
		
		// first try to find an exact match
		for (final Language supportedLanguage : application.getLanguages()) {
			if (supportedLanguage.code.equalsIgnoreCase(userLanguageCode)) {
				return supportedLanguage.code;
			}
		}
		
		// then try to find a match based on language prefix
		if (userLanguageCode.length() >= 2) {
			final String userLanguagePrefix = userLanguageCode.substring(0, 2);
			for (final Language supportedLanguage : application.getLanguages()) {
				final String supportedLanguagePrefix = supportedLanguage.code.substring(0, 2);
				
				if (userLanguagePrefix.equalsIgnoreCase(supportedLanguagePrefix)) {
					return supportedLanguage.code;
				}
			}
		}
		
		// then resort to a match based on postfix
		if (userLanguageCode.length() >= 5) {
			// Takes characters 3 and 4, for example NO in nb-NO, which only exist in codes of five
			// or more characters.
			final String userLanguagePostfix = userLanguageCode.substring(3, 5);
			for (final Language supportedLanguage : application.getLanguages()) {
				final String supportedLanguagePostfix = supportedLanguage.code.substring(3, 5);
				if (userLanguagePostfix.equalsIgnoreCase(supportedLanguagePostfix)) {
					return supportedLanguage.code;
				}
			}
		}
		
		// if all else fails, return norwegian as default
		return "nb-NO";
	}
	
	private void downloadAndSaveDestination(final Long destinationId) throws TurAppException {
		final String urlString = MessageFormat.format(URL_DESTINATION_XML, String.valueOf(destinationId));
		
		final InputStream inputStream;
		try {
			final URL url = new URL(urlString);
			inputStream = new BufferedInputStream(url.openStream());
		} catch (final IOException e) {
			e.printStackTrace();
			throw new TurAppException();
		}
		
		System.out.println("destination url: " + urlString);
		
		final DestinationParser destinationParser = new DestinationParser();
		destinationParser.saveToDatabase(inputStream);
		// The parsed colour is saved in the park preferences and also kept in a static field for
		// immediate use.
		application.getSharedPreferences("park", Context.MODE_PRIVATE).edit().putInt("color", destinationParser.color).commit();
		TurAppApplication.appColor = destinationParser.color;
	}
	
}
