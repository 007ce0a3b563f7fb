// Stand-in for the maker's screen framework: builds the shell.
package plfx.screen;

import plfx.shell.Shell;

/** Создание оболочки. */
public final class ScreenFactory {

	private ScreenFactory() {
	}

	public static Shell createShell() throws ShellCreateException {
		try {
			return new Shell();
		} catch (RuntimeException ex) {
			throw new ShellCreateException("Can't create shell", ex);
		}
	}
}
