// Stand-in for the maker's screen framework: shows a screen over the main one with a timeout.
package plfx.shell.custom;

import plfx.screen.CommonScreen;
import plfx.screen.FxScreenTemplate;
import plfx.screen.ScreenListener;

/** Показ окна поверх экрана с тайм-аутом в секундах. */
public interface CustomModule {

	Handler show(FxScreenTemplate template, TimeoutListener listener, int timeout);

	Handler show(CommonScreen screen, ScreenListener listener, int timeout);
}
