package gardenia.core.cmd;

/**
 * The parameters of a command are missing or wrong; the handler answers BadParams.
 */
public class BadParamsException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadParamsException(String message) {
		super(message);
	}
}
