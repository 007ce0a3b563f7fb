/*
 * A checked exception that carries an int launch error code alongside the usual message and cause,
 * so a caller can read the code back through getLaunchError().
 */
package gardenia.app;

public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int launchError;

    public ApplicationException(final int launchError, final String message) {
        super(message);
        this.launchError = launchError;
    }

    /**
     * This constructor passes no message to Exception, so getMessage() returns null here.
     */
    public ApplicationException(final int launchError) {
        this.launchError = launchError;
    }

    public ApplicationException(final int launchError, final String message, final Throwable e) {
        super(message, e);
        this.launchError = launchError;
    }

    public int getLaunchError() {
        return launchError;
    }

}
