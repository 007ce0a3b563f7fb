// Stand-in for the maker's screen framework: receives what a person does on a screen.
package plfx.screen;

import java.util.Map;

import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * Слушатель экрана. onAction получает имя действия, введённые значения (InputElement по id
 * поля) и действие, которое снова открывает экран для ввода, если действие отменено.
 */
public interface ScreenListener {

	void onAction(String action, Map<String, Object> data, Runnable cancelListener);

	void onSelectLang(String lang);

	void onNextLang();

	void onSelectField(int index);

	void setFieldPage(int index, int pageSize);

	void showPopup(ScreenDescription sd, ScreenInit si, ScreenListener listener);

	void notifyUpdate();
}
