// Stand-in for the keeper plug-in library: what the terminal offers the plug-in.
package ru.slkf.atm;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import plfx.screen.CommonScreen;
import plfx.screen.Screen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenInit;
import plfx.screen.ScreenListener;
import plfx.screen.TemplateCreateException;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.description.ScreenDescription;

/** The terminal as the keeper plug-in sees it: screens, dialogs, tasks, data and payments. */
public interface AtmAPI {

	/** The one screen of the plug-in form "path" (path_lang.xml first). */
	ScreenDescription getScreenDescription(String path) throws ScreenCreateException;

	ScreenInit getScreenInit();

	CommonScreen getScreen(String id) throws ScreenCreateException;

	CommonSumScreen getSumScreen(String id) throws ScreenCreateException;

	MenuTemplate getMenuTemplate(String id) throws TemplateCreateException;

	void setSessionScreenDescription(ScreenDescription sd);

	/** Icon and style of the keeper's service into the description. */
	void preFillScreenDescription(ScreenDescription sd);

	void showScreen(Screen screen);

	void showCustomScreen(CommonScreen screen, ScreenListener listener, int timeout);

	void showMenuTemplate(MenuTemplate template);

	void showDialog(String id, DialogListener listener);

	/** Runs the task off the screen thread under the wait screen. */
	<T> void execute(Callable<T> task, Consumer<T> resultHandler, Consumer<Exception> exeptionHandler);

	void setActiveField(int index);

	void setFieldPage(int index, int size);

	void setMenuTitles(Map<String, Map<String, String>> titles);

	/** A value for screen texts, as $kim_key. */
	void addDataItem(String key, Object value);

	void removeDataItem(String key);

	void clearDataItems();

	void notifyUpdate();

	/** Input of another service's data; the result goes to the listener instead of a payment. */
	void startPaymentSession(short serviceId, Map<String, InputElement> data, AtmInputListener listener, boolean startConfirm);

	/** Back into the input module of the current payment session. */
	void restoreInputModule(AtmInputListener listener);

	void endPaymentSession();

	/** Cash payment to a keeper login (service null: the keeper's own); sum is the minimum, or null. */
	void receiptKeeper(Short serviceId, String keeperLogin, Integer sum, AtmPaymentListener listener);

	Locale getLocale();

	PointInfo getPointInfo();

	/** Leaves the keeper. */
	void exit();
}
