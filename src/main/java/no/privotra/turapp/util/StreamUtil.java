package no.privotra.turapp.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

	/**
	 * Closes the stream if there is one; a failure to close is printed and otherwise ignored, so
	 * it can be called from a finally block.
	 */
	public static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				// Only IOException is caught. A runtime exception from close() still propagates.
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
