/*
 * Checked exception offering the usual message and cause constructors, with no fields or behaviour
 * of its own.
 */
package gardenia.module.input;

public class DescriptionException extends Exception  {

    public DescriptionException(Throwable cause) {
        super(cause);
    }

    public DescriptionException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DescriptionException(String message) {
        super(message);
    }

    public DescriptionException() {
    }
}
