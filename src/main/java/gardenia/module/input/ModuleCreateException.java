/*
 * Checked exception the input-module factory throws when the provider type is null or unsupported
 * or a module cannot be built; its constructors simply pass through to those of Exception.
 */
package gardenia.module.input;

public class ModuleCreateException extends Exception {

    public ModuleCreateException() {
    }

    public ModuleCreateException(String message) {
        super(message);
    }

    public ModuleCreateException(String message, Throwable cause) {
        super(message, cause);
    }

    public ModuleCreateException(Throwable cause) {
        super(cause);
    }

    public ModuleCreateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
