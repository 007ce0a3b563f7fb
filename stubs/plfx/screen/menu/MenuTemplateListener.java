// Stand-in for the maker's screen framework: receives the actions of a menu template.
package plfx.screen.menu;

/** Слушатель шаблона меню. */
public interface MenuTemplateListener {

	void onSearchService();

	void onPaymentState();

	void onCheckCopy();

	void onOffer(String file);

	void onHelp();

	void onBack();

	void onExit();

	void onSelectLang(String lang);

	void onSelectLang();

	void onNextLang();

	void onAction(String action);
}
