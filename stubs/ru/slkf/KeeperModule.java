// Stand-in for the keeper plug-in: a login, then paying a service or depositing cash to that login.
package ru.slkf;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenInit;
import plfx.screen.ScreenListener;

import ru.slkf.atm.AtmAPI;
import ru.slkf.atm.AtmInputListener;
import ru.slkf.atm.AtmPaymentListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * The keeper's screens, each the one screen of a form in the plug-in folder, filled through
 * the screen data: "login" (field "login"), "menu" (title from "login"; selector
 * "service": pay has the terminal's input module ask that service's data, deposit takes cash
 * to the login), "paid" ("service", "sum", "details" from the input: prev edits them again,
 * next ends) and "deposited" ("login", "amount"). The login is also the data item "login"
 * ($kim_login in the terminal's texts). A timeout leaves the keeper.
 */
public class KeeperModule {

	private static final Logger log = Logger.getLogger(KeeperModule.class);

	private final AtmAPI api;
	private final int timeout;
	private final Short depositService;
	private final Integer depositSum;
	/** The login as entered on the login screen. */
	private InputElement login;
	/** The service being paid. */
	private String service;

	private final AtmInputListener inputListener = new AtmInputListener() {
		@Override
		public void onPay(Map<String, InputElement> data, Short serviceId, Integer sum) {
			log.info("Service data for " + login.getValue() + ": " + data + ", service " + serviceId + ", sum " + sum);
			StringBuilder details = new StringBuilder();
			for (InputElement ie : data.values()) {
				details.append(details.length() > 0 ? "; " : "")
						.append(ie.getKeyTitle() != null ? ie.getKeyTitle() : ie.getKey()).append(": ")
						.append(ie.getValueTitle() != null ? ie.getValueTitle() : ie.getValue());
			}
			Map<String, Object> values = new HashMap<>();
			values.put("service", serviceId != null ? serviceId.toString() : service);
			values.put("sum", sum != null ? money(sum) : "-");
			values.put("details", details.toString());
			show("paid", values, (action, d, cancel) -> {
				if ("prev".equals(action)) {
					api.restoreInputModule(this);
				} else {
					api.endPaymentSession();
					if ("exit".equals(action)) {
						api.exit();
					} else {
						showMenu();
					}
				}
			});
		}

		@Override
		public void onRedirect(short serviceId) {
			log.info("Input redirected to service " + serviceId);
			service = Short.toString(serviceId);
		}

		@Override
		public void onBack() {
			api.endPaymentSession();
			showMenu();
		}

		@Override
		public void onExit() {
			api.endPaymentSession();
			api.exit();
		}

		@Override
		public void onAction(String action) {
			log.info("Input ended with action " + action);
			onBack();
		}
	};

	private final AtmPaymentListener paymentListener = new AtmPaymentListener() {
		@Override
		public void onPay(int amount) {
			log.info("Deposited " + amount + " to " + login.getValue());
			Map<String, Object> values = new HashMap<>();
			values.put("login", login.getValue());
			values.put("amount", money(amount));
			show("deposited", values, (action, d, cancel) -> {
				if ("exit".equals(action)) {
					api.exit();
				} else {
					showMenu();
				}
			});
		}

		@Override
		public void onBack() {
			showMenu();
		}

		@Override
		public void onExit() {
			api.exit();
		}

		@Override
		public void onAction(String action) {
			log.info("Deposit ended with action " + action);
			showMenu();
		}
	};

	KeeperModule(AtmAPI api, int timeout, Short depositService, Integer depositSum) {
		this.api = api;
		this.timeout = timeout;
		this.depositService = depositService;
		this.depositSum = depositSum;
	}

	/** Shows the login screen. */
	public void start() {
		login = null;
		api.clearDataItems();
		show("login", new HashMap<>(), (action, data, cancel) -> {
			if ("next".equals(action)) {
				Object value = data.get("login");
				if (!(value instanceof InputElement) || ((InputElement) value).getValue().trim().isEmpty()
						|| data.containsKey("#invalid")) {
					cancel.run();
					return;
				}
				login = (InputElement) value;
				api.addDataItem("login", login.getValue());
				showMenu();
			} else {
				api.exit();
			}
		});
	}

	/** Seconds without activity before onTimeOut. */
	public int getInactivityTimeout() {
		return timeout;
	}

	public void onTimeOut() {
		log.info("Keeper timeout, leaving");
		api.endPaymentSession();
		api.exit();
	}

	private void showMenu() {
		Map<String, Object> values = new HashMap<>();
		values.put("login", login);
		show("menu", values, (action, data, cancel) -> {
			if ("pay".equals(action) || "next".equals(action)) {
				Object selected = data.get("service");
				if (!(selected instanceof InputElement)) {
					cancel.run();
					return;
				}
				service = ((InputElement) selected).getValue();
				api.startPaymentSession(Short.parseShort(service), new HashMap<>(), inputListener, false);
			} else if ("deposit".equals(action)) {
				api.receiptKeeper(depositService, login.getValue(), depositSum, paymentListener);
			} else if ("prev".equals(action)) {
				start();
			} else {
				api.exit();
			}
		});
	}

	/** Shows the one screen of a form filled with the values; its actions go to the handler. */
	private void show(String form, Map<String, Object> values, Handler handler) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> show(form, values, handler));
			return;
		}
		try {
			ScreenDescription sd = api.getScreenDescription(form);
			api.preFillScreenDescription(sd);
			CommonScreen screen = api.getScreen(sd.getType());
			screen.setListener(new Listener(handler));
			api.setSessionScreenDescription(sd);
			ScreenInit si = api.getScreenInit();
			si.getModelEnvironment().getData().putAll(values);
			screen.init(sd, si);
			api.showScreen(screen);
		} catch (ScreenCreateException | InitException ex) {
			log.error("Can't show keeper form " + form, ex);
			api.showDialog("module/input/error_exit", id -> api.exit());
		}
	}

	private static String money(int minor) {
		return String.format("%d.%02d", minor / 100, Math.abs(minor % 100));
	}

	private interface Handler {
		void onAction(String action, Map<String, Object> data, Runnable cancel);
	}

	/** Screen actions to a handler; field moves and updates to the terminal. */
	private class Listener implements ScreenListener {

		private final Handler handler;

		Listener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
			log.info("Keeper screen action " + action);
			handler.onAction(action, data, cancelListener != null ? cancelListener : () -> { });
		}

		@Override
		public void onSelectLang(String lang) {
		}

		@Override
		public void onNextLang() {
		}

		@Override
		public void onSelectField(int index) {
			api.setActiveField(index);
		}

		@Override
		public void setFieldPage(int index, int pageSize) {
			api.setFieldPage(index, pageSize);
		}

		@Override
		public void showPopup(ScreenDescription sd, ScreenInit si, ScreenListener listener) {
		}

		@Override
		public void notifyUpdate() {
			api.notifyUpdate();
		}
	}
}
