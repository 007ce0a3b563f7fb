// Stand-in for the maker's screen framework: a screen listener that does nothing.
package plfx.screen;

import java.util.Map;

import ru.softlogic.input.model.screen.description.ScreenDescription;

/** Пустой слушатель экрана. */
public class ScreenAdapter implements ScreenListener {

	@Override
	public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
	}

	@Override
	public void onSelectLang(String lang) {
	}

	@Override
	public void onNextLang() {
	}

	@Override
	public void onSelectField(int index) {
	}

	@Override
	public void setFieldPage(int index, int pageSize) {
	}

	@Override
	public void showPopup(ScreenDescription sd, ScreenInit si, ScreenListener listener) {
	}

	@Override
	public void notifyUpdate() {
	}
}
