/*
 * Checked exception for a template that cannot be read or rendered; TemplateExtractor catches it
 * to fall back from the external template to the internal one.
 */
package gardenia.core.hdw.prt;

class TemplateErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public TemplateErrorException() {
        super();
    }

    public TemplateErrorException(String message) {
        super(message);
    }

    public TemplateErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public TemplateErrorException(Throwable cause) {
        super(cause);
    }

    public TemplateErrorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
