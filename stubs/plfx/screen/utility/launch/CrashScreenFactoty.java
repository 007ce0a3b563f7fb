// Stand-in for the maker's screen framework: builds the last-resort crash screen.
package plfx.screen.utility.launch;

import plfx.screen.ScreenCreateException;
import plfx.skin.Resolution;

/** Создание экрана аварии. */
public final class CrashScreenFactoty {

	private CrashScreenFactoty() {
	}

	public static CrashScreenTemplate createCrashScreen(Throwable error, ErrorScreenListener listener,
			Resolution resolution, String password) throws ScreenCreateException {
		CrashScreenTemplate t = new CrashScreenTemplate(error, listener, password);
		t.getPane().setPrefSize(resolution.getWidth(), resolution.getHeight());
		return t;
	}
}
