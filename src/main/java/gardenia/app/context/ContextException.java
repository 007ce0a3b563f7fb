package gardenia.app.context;

/**
 * The terminal context could not be run; the message and cause say why.
 */
public class ContextException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContextException(String message, Throwable cause) {
		super(message, cause);
	}
}
