/*
 * Downloads an image straight from a URL and decodes it in the background without storing it. On
 * the UI thread it sets the image on the ImageView if both the view and the bitmap exist.
 */
package no.privotra.turapp.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import no.privotra.turapp.util.StreamUtil;

public class LoadImageFromUrlAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	
	private ImageView imageView;
	private String url;
	
	public LoadImageFromUrlAsyncTask(final Context context, final ImageView imageView, final String url) {
		this.imageView = imageView;
		this.url = url;
	}
	
	@Override
	protected Bitmap doInBackground(final Void... params) {
		
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			URL imageUrl = new URL(url);
			inputStream = imageUrl.openStream();
			// BitmapFactory.decodeStream returns null for data it cannot decode, which
			// onPostExecute treats like a failed download.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the connection stream on success and on failure.
			StreamUtil.close(inputStream);
		}
		return bitmap;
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
}
