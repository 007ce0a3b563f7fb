// Stand-in for the maker's input model: what the terminal offers a running scenario.
package ru.softlogic.input.model.advanced;

import java.io.Serializable;
import java.util.Map;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.cardmodule.CardModuleRequestListener;
import ru.softlogic.input.model.advanced.actions.cardmodule.CardOperation;
import ru.softlogic.input.model.advanced.actions.dialog.DialogAction;
import ru.softlogic.input.model.advanced.actions.request.CardRequestListener;
import ru.softlogic.input.model.advanced.actions.request.ServerConnector;

/**
 * Callbacks of the scenario interpreter into the terminal.
 */
public interface Environment extends Serializable {

	void showDialog(DialogAction dialog);

	/** Shows a scenario screen (or "exit", "previous", "pay") with the data of the action. */
	void showScreen(String nextScreen, Map<String, Object> localData);

	void showError(Exception ex);

	void execute(AsyncTask task);

	ServerConnector getConnector();

	void openService(short serviceId, Map<String, Object> params);

	String getOffer(String fileName);

	Map<String, String> getPointParams();

	/** The operator service of a phone number, or null. */
	Short getOperator(String number);

	void handleError(Exception ex);

	AdvancedHardwareApi getHardwareApi();

	/** The value of a terminal attribute, or null. */
	InputElement getValue(String code);

	AdvancedCommissionCalculator getCommissionCalculator();

	void openUrl(String url, OpenUrlTarget target, MethodType method, String encoding, Map<String, String> params);

	void getCardTrack(int track, CardRequestListener cardRequestListener);

	void play(String file);

	void executeCardModuleTask(CardOperation operation, boolean needReject, CardModuleRequestListener cardRequestListener);
}
