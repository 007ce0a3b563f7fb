package gardenia.core.cmd;

/**
 * The parameters of a command are missing or wrong; the handler answers BadParams. Unchecked, so
 * that it also leaves SendEmailHandler.fill.
 */
public class BadParamsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BadParamsException(String message) {
		super(message);
	}
}
