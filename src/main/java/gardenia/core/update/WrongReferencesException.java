package gardenia.core.update;

/**
 * Исключение при неправильных настроках загрузчика.
 */
public class WrongReferencesException extends Exception {

    /**
     * Creates a new instance of <code>WrongReferencesException</code> without
     * detail message.
     */
    public WrongReferencesException() {
    }

    /**
     * Constructs an instance of <code>WrongReferencesException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public WrongReferencesException(String msg) {
        // Thrown by UpdateUtils when the point, update options or update URL are missing or empty,
        // or when a banner or movie item list is empty.
        super(msg);
    }

    public WrongReferencesException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrongReferencesException(Throwable cause) {
        super(cause);
    }

    public WrongReferencesException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
