// Stand-in for the maker's screen framework: builds the start-up error screen.
package plfx.screen.utility.launch;

import plfx.screen.ScreenCreateException;
import plfx.skin.Resolution;

/** Создание экрана ошибки запуска. */
public final class DefaultErrorFactory {

	private DefaultErrorFactory() {
	}

	public static LaunchErrorScreen createLaunchErrorScreen(Resolution resolution, String password) throws ScreenCreateException {
		LaunchErrorScreen s = new LaunchErrorScreen(password);
		s.getTemplate().getPane().setPrefSize(resolution.getWidth(), resolution.getHeight());
		return s;
	}
}
