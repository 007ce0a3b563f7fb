package gardenia.core.net;

/**
 * Exception of too many refusals for connection.
 * 
 * 
 */
class TooManyRejectExcetion extends Exception {

    /**
     * Constructs a new exception with {@code null} as its detail message. The cause is not initialized, and may
     * subsequently be initialized by a call to {@link #initCause}.
     */
    public TooManyRejectExcetion() {
        // A checked exception, so callers must catch or declare it. Every constructor passes its
        // arguments straight to Exception.
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     * 
     * @param message
     *            the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *            method.
     */
    public TooManyRejectExcetion(String message) {
        // The message is the only state added. No cause is set.
        super(message);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with {@code cause} is <i>not</i> automatically incorporated into this
     * exception's detail message.
     * 
     * @param message
     *            the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     * @param cause
     *            the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public TooManyRejectExcetion(String message, Throwable cause) {
        // The cause's message is not merged into this message.
        super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of <tt>(cause==null ? null :
     * cause.toString())</tt> (which typically contains the class and detail message of <tt>cause</tt>). This
     * constructor is useful for IO exceptions that are little more than wrappers for other throwables (for example,
     * {@link java.security.PrivilegedActionException}).
     * 
     * @param cause
     *            the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public TooManyRejectExcetion(Throwable cause) {
        // The message comes from cause.toString(), or is null when the cause is null.
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message, cause, suppression enabled or disabled, and writable
     * stack trace enabled or disabled.
     * 
     * @param message
     *            the detail message.
     * @param cause
     *            the cause. (A {@code null} value is permitted, and indicates that the cause is nonexistent or
     *            unknown.)
     * @param enableSuppression
     *            whether or not suppression is enabled or disabled
     * @param writableStackTrace
     *            whether or not the stack trace should be writable
     * @see Throwable#Throwable(String, Throwable, boolean, boolean)
     */
    public TooManyRejectExcetion(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // Disabling suppression or a writable stack trace makes the exception cheaper to build.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
