package gardenia.core.save;

/**
 * An object could not be saved or read securely; the original exception is the cause.
 */
public class SaveObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public SaveObjectException(Exception cause) {
		super(cause);
	}
}
