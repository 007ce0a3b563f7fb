// Stand-in for the maker's screen framework: a menu template listener over a screen listener.
package plfx.screen;

import java.util.HashMap;

import plfx.screen.menu.MenuTemplateListener;

/**
 * Слушатель шаблона меню, передающий действия и выбор языка слушателю экрана; остальные
 * действия меню ничего не делают.
 */
public class ScreenListenerAdapter implements MenuTemplateListener {

	private final ScreenListener listener;

	public ScreenListenerAdapter(ScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAction(String action) {
		listener.onAction(action, new HashMap<>(), () -> { });
	}

	@Override
	public void onSelectLang(String lang) {
		listener.onSelectLang(lang);
	}

	@Override
	public void onNextLang() {
		listener.onNextLang();
	}

	@Override
	public void onSearchService() {
	}

	@Override
	public void onPaymentState() {
	}

	@Override
	public void onCheckCopy() {
	}

	@Override
	public void onOffer(String file) {
	}

	@Override
	public void onHelp() {
	}

	@Override
	public void onBack() {
		onAction("prev");
	}

	@Override
	public void onExit() {
		onAction("exit");
	}

	@Override
	public void onSelectLang() {
	}
}
