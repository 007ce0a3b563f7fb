// Stand-in for the maker's screen framework: builds the lock screen.
package plfx.screen.utility.lock;

import plfx.screen.ScreenCreateException;

/** Создание экрана блокировки. */
public final class LockScreenFactory {

	private LockScreenFactory() {
	}

	public static LockScreen createLockScreen() throws ScreenCreateException {
		return new LockScreen();
	}
}
