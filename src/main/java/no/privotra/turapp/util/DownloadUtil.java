/*
 * Downloads the content of a URL into a private file in the app's internal storage, copying it in
 * 1 KB chunks. downloadImage appends fixed compression and width query parameters before
 * delegating. Any IO failure is printed and rethrown as TurAppException, and both streams are
 * closed on every path.
 */
package no.privotra.turapp.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import no.privotra.turapp.exception.TurAppException;

public class DownloadUtil {

	public static void downloadImage(final Context context, final String imageName, String imagePath) throws TurAppException {
		String fileToDownloadPath = imagePath;
		// The parameters are appended with an ampersand, so the path is expected to already
		// contain a query string.
		fileToDownloadPath += "&compression=80&width=640";
		downloadFile(context, fileToDownloadPath, imageName);
	}

	public static void downloadFile(final Context context, final String fileToDownloadPath, final String filenameToSaveTo) throws TurAppException { 
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			URL url = new URL(fileToDownloadPath);
			
			inputStream = new BufferedInputStream(url.openStream());
			
			// MODE_PRIVATE replaces any existing file of the same name.
			outputStream = context.openFileOutput(filenameToSaveTo, Context.MODE_PRIVATE);

			byte[] inputBytes = new byte[1024];
			int numberOfBytes;

			// read returns -1 at end of stream, and only the bytes actually read are written.
			while ((numberOfBytes = inputStream.read(inputBytes)) != -1) {
				outputStream.write(inputBytes, 0, numberOfBytes);
			}
			
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new TurAppException("error");
		} finally {
			StreamUtil.close(inputStream);
			StreamUtil.close(outputStream);
		}
	}

}
