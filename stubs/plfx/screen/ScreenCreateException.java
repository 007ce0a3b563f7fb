// Stand-in for the maker's screen framework: a screen cannot be built.
package plfx.screen;

/** Ошибка создания экрана. */
public class ScreenCreateException extends Exception {

	public ScreenCreateException(String message) {
		super(message);
	}

	public ScreenCreateException(Throwable cause) {
		super(cause);
	}
}
