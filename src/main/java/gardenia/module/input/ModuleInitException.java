package gardenia.module.input;

/**
 * A module was started without what it needs (environment, parent).
 */
public class ModuleInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleInitException(String message) {
		super(message);
	}
}
