// Stand-in for the maker's screen framework: told about each template the screen module shows.
package plfx.shell;

import plfx.screen.FxScreenTemplate;

/** Слушатель показа шаблона. */
public interface TemplateListener {

	void onShow(FxScreenTemplate template);
}
