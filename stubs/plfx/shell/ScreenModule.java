// Stand-in for the maker's screen framework: shows screen templates in the shell.
package plfx.shell;

import plfx.screen.FxScreenTemplate;

/** Показ шаблонов экранов. */
public interface ScreenModule {

	void show(FxScreenTemplate template);

	/** Заполнить тексты показанного шаблона заново. */
	void refresh();

	void addTemplateListener(TemplateListener listener);
}
