/*
 * Reads files from the app's internal file directory. It can decode them as bitmaps, optionally
 * downsampled toward a requested size, check whether they exist, and open them for reading.
 */
package no.privotra.turapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import no.privotra.turapp.exception.TurAppException;

public class FileUtil {

	public static final Bitmap getBitmap(final Context context, 
			final String filename, 
			final Integer width,
			final Integer height) {
		final File file = context.getFileStreamPath(filename);

		BitmapFactory.Options bitmapDimensionsOptions = new BitmapFactory.Options();
		// Bounds-only decoding fills in the image dimensions without allocating pixels.
		bitmapDimensionsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapDimensionsOptions);

		Integer outWidth = bitmapDimensionsOptions.outWidth;
		Integer outHeight= bitmapDimensionsOptions.outHeight;
		
		Double widthScale = (double)outWidth / (double)width;
		Double heightScale = (double)outHeight / (double)height;
		
		Bitmap result;
		
		// An image that already fits both limits is decoded at full size.
		if (width >= outWidth
				&& height >= outHeight) {
			result = getBitmap(context, filename);
		} else {
			Integer scale;

			// The larger ratio sets the sample size. For a 2000x1000 image and a 640x480 request,
			// the ratios are 3.125 and 2.08, so the scale is 3. The decoder may round this down to
			// a power of two, giving a 1000x500 bitmap that can still exceed the request.
			if (widthScale > heightScale) {
				scale = (int) Math.floor(widthScale);
			} else {
				scale = (int) Math.floor(heightScale);
			}

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = scale;

			result = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
		}
			
		return result;
	}
	
	public static final Bitmap getBitmap(final Context context, final String filename) {
		final File file = context.getFileStreamPath(filename);
		// BitmapFactory returns null when the file is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap;
	}

	public static final Boolean exists(final Context context, final String filename) {
		final File file = context.getFileStreamPath(filename);
		return file.exists();
	}
	
	public static final FileInputStream openFileInputStream(final Context context, final String filename) throws TurAppException {
		try {
			return context.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file surfaces as a TurAppException without a message.
			throw new TurAppException();
		}
	}
	
}
