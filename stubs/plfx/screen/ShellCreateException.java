// Stand-in for the maker's screen framework: the shell cannot be built.
package plfx.screen;

/** Ошибка создания оболочки. */
public class ShellCreateException extends Exception {

	public ShellCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
