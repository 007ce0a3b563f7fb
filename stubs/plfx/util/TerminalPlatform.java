// Stand-in for the maker's screen framework: runs code on the JavaFX thread.
package plfx.util;

import javafx.application.Platform;

/** Выполнение кода в потоке JavaFX. */
public final class TerminalPlatform {

	private TerminalPlatform() {
	}

	public static void runLater(Runnable runnable) {
		Platform.runLater(runnable);
	}
}
