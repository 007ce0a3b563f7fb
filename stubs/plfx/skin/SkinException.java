// Stand-in for the maker's screen framework: a skin cannot be read.
package plfx.skin;

/** Ошибка чтения темы. */
public class SkinException extends Exception {

	public SkinException(String message) {
		super(message);
	}

	public SkinException(String message, Throwable cause) {
		super(message, cause);
	}
}
