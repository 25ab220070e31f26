package no.privotra.turapp.task;

import android.os.AsyncTask;

import java.util.List;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.util.DownloadUtil;
import no.privotra.turapp.util.FileUtil;

/**
 * Downloads every image of the given trips into the app's files, under the image name that
 * LoadImageAsyncTask reads later. Images already stored are skipped.
 */
public class LoadImagesAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private TurAppApplication application;
	private List<Trip> trips;
	
	public LoadImagesAsyncTask(final TurAppApplication application, final List<Trip> trips) {
		this.application = application;
		this.trips = trips;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		// This runs on a background thread and reads the trips list as it was passed in.
		for (final Trip trip : trips) {
			for (final TripImage image : trip.images()) {
				try {
					// The file check means a later run downloads only what is still missing. It
					// also skips any image that LoadImageAsyncTask already stored under the same
					// name.
					if (!FileUtil.exists(application, image.name)) {
						DownloadUtil.downloadImage(application, image.name, image.path);
					}
				} catch (final Exception e) {
					// One failed image does not stop the rest.
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
