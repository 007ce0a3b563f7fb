// Stand-in for the maker's screen framework: shows a small screen over the main one.
package plfx.shell.popup;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenListener;
import plfx.shell.custom.Handler;

/** Показ всплывающего экрана с тайм-аутом в секундах. */
public interface PopupModule {

	Handler show(CommonScreen screen, ScreenListener listener, int timeout);
}
