// Stand-in for the maker's screen framework: builds the service console.
package plfx.screen.utility.console;

import plfx.screen.ScreenCreateException;

/** Создание сервисного меню. */
public final class ConsoleFactory {

	private ConsoleFactory() {
	}

	public static ConsoleScreen createConsole() throws ScreenCreateException {
		return new ConsoleScreen();
	}
}
