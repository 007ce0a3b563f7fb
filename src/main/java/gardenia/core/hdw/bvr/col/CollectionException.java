package gardenia.core.hdw.bvr.col;

/**
 * A collection could not be processed; the original exception is the cause.
 */
public class CollectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public CollectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
