// Stand-in for the maker's screen framework: receives the choice on the language screen.
package plfx.screen.lang;

/** Слушатель экрана выбора языка. */
public interface SelectLangListener {

	void onSelectLang(String lang);

	void onBack();
}
