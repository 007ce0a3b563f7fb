// Stand-in for the maker's screen framework: builds the refill screens.
package plfx.screen.utility.console.encash;

import plfx.screen.ScreenCreateException;

/** Создание экранов пополнения. */
public final class EncashScreenFactory {

	private EncashScreenFactory() {
	}

	public static EncashListScreen createListScreen() throws ScreenCreateException {
		return new EncashListScreen();
	}

	public static EncashAddScreen createAddScreen() throws ScreenCreateException {
		return new EncashAddScreen();
	}
}
