// Stand-in for the maker's screen framework: builds the touch calibration screen.
package plfx.screen.utility.calib;

import plfx.screen.ScreenCreateException;

/** Создание экрана калибровки. */
public final class CalibScreenFactory {

	private CalibScreenFactory() {
	}

	public static CalibScreen createScreen() throws ScreenCreateException {
		return new CalibScreen();
	}
}
