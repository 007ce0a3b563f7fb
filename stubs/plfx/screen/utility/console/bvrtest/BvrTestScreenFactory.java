// Stand-in for the maker's screen framework: builds the bill validator test screen.
package plfx.screen.utility.console.bvrtest;

import plfx.screen.ScreenCreateException;

/** Создание экрана теста купюроприёмника. */
public final class BvrTestScreenFactory {

	private BvrTestScreenFactory() {
	}

	public static BvrTestScreen createScreen() throws ScreenCreateException {
		return new BvrTestScreen();
	}
}
