/*
 * Shows an image in an ImageView. If no file with that name exists yet, the image is first
 * downloaded into local storage, and then it is decoded from the file in the background. Decoding
 * uses the requested width and height only when both are given; the short constructor leaves them
 * null and decodes at file size.
 */
package no.privotra.turapp.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import no.privotra.turapp.util.DownloadUtil;
import no.privotra.turapp.util.FileUtil;

public class LoadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	
	private String imageName;
	private String imagePath;
	private ImageView imageView;
	private Context context;
	private Integer width;
	private Integer height;
	
	public LoadImageAsyncTask(final Context context, final ImageView imageView, final String imageName, final String imagePath,
			final Integer width, final Integer height) {
		this.context = context;
		this.imageView = imageView;
		this.imageName = imageName;
		this.imagePath = imagePath;
		this.width = width;
		this.height = height;
	}
	
	public LoadImageAsyncTask(final Context context, final ImageView imageView, final String imageName, final String imagePath) {
		this.context = context;
		this.imageView = imageView;
		this.imageName = imageName;
		this.imagePath = imagePath;
	}
	
	@Override
	protected void onPostExecute(final Bitmap bitmap) {
		try {
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			super.onPostExecute(bitmap);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Bitmap doInBackground(final Void... params) {
		
		// Any failure in download or decode leaves this null, and onPostExecute then leaves the
		// view unchanged.
		Bitmap bitmap = null;
		try {
			// The file name is the cache key: once a file has been downloaded, later loads skip
			// the network.
			if (!FileUtil.exists(context, imageName)) {
				DownloadUtil.downloadImage(context, imageName, imagePath);
			}
			
			if (width != null && height != null) {
				bitmap = FileUtil.getBitmap(context, imageName, width, height);
			} else {
				bitmap = FileUtil.getBitmap(context, imageName);
			}
		} catch (final Exception e) {
			// image could not be loaded, leave bitmap null
		}
		
		return bitmap;
	}
	
}
