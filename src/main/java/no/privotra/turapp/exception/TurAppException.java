/*
 * Checked exception for the app's own errors, built from a message, a cause or both; the
 * no-argument form falls back to a fixed default message instead of leaving it null.
 */
package no.privotra.turapp.exception;

public class TurAppException extends Exception {

    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_ERROR_MESSAGE = "Error";

    public TurAppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TurAppException(Throwable throwable) {
        super(throwable);
    }

    public TurAppException() {
        super(DEFAULT_ERROR_MESSAGE);
    }

    public TurAppException(String errorMessage) {
        super(errorMessage);
    }
}
