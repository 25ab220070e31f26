package no.privotra.turapp.task;

import android.os.AsyncTask;

import java.util.List;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.exception.TurAppException;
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
		for (final Trip trip : trips) {
			for (final TripImage image : trip.images()) {
				try {
					if (!FileUtil.exists(application, image.name)) {
						DownloadUtil.downloadImage(application, image.name, image.path);
					}
				} catch (final TurAppException e) {
					// A partly written file would count as stored later, so it is removed. Either
					// way the next image is tried.
					application.deleteFile(image.name);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
