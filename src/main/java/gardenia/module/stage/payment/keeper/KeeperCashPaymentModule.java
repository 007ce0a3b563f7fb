/*
 * Runs the cash-acceptance stage of a keeper payment. A cancel or an unknown action first disables
 * the cash manager. If nothing has been inserted yet, it goes straight to the callbacks supplied
 * through setGlobalListener. If money is already held, it shows a cancel/continue dialog instead.
 * Module data is taken from the supplier rather than computed here. setGlobalListener must be
 * called before any cancel or data request, because the three fields are used without null checks.
 */
package gardenia.module.stage.payment.keeper;

import gardenia.module.Intent;
import gardenia.module.stage.payment.CashPaymentModule;
import gardenia.session.Session;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import plfx.shell2.dialog.Dialog;

import ru.slkf.atm.AtmPaymentListener;

/** Модуль приема оплаты */
public class KeeperCashPaymentModule extends CashPaymentModule {

	/** Слушатель кнопок */
	private AtmPaymentListener globalListener;

	/** Таймаут */
	private Consumer<Intent> onTimeout;

	/** Поставщик данных модуля */
	private Supplier<Optional<Map<String, Object>>> dataSupplier;

	/**
	 * Stores the three callbacks in one step; the launcher passes its restoring adapter, the
	 * context's cancel and the context's module data.
	 */
	public void setGlobalListener(AtmPaymentListener globalListener,
			Consumer<Intent> onTimeout,
			Supplier<Optional<Map<String, Object>>> dataSupplier) {
		this.globalListener = globalListener;
		this.onTimeout = onTimeout;
		this.dataSupplier = dataSupplier;
	}

	@Override
	protected void onUnknownAction(final String action, final Map<String, Object> data,
			final Runnable cancelListener) {
		// An unknown action takes the same cancel path with no intent, so with an empty keeper it
		// ends in onAction(action).
		cancel(null, action);
	}

	/**
	 * Прервать платеж
	 */
	@Override
	public void cancel(Intent intent) {
		cancel(intent, null);
	}

	/**
	 * Timeout and back are checked before the action, so an intent of type 0 or 3 wins over a
	 * non-null action; with neither an intent nor an action, onExit is called.
	 */
	private void cancel(final Intent intent, final String action) {
		log.info("Cancel was requested on payment module, intent =" + (intent != null ? intent.getType() : null));
		// Devices are disabled before any branch so no more cash is taken while the user decides;
		// only the continue choice in the dialog turns the cash manager back on.
		cm.disable(true);
		if (cashInOperation.getSum().isEmpty()) {
			log.info("Keeper is empty. Process intent");
			// 0 - timeout, 3 - back
			if (intent != null && intent.getType() == 0) {
				log.info("Payment cancel by timeout");
				onTimeout.accept(intent);
			} else if (intent != null && intent.getType() == 3) {
				globalListener.onBack();
			} else if (action != null) {
				globalListener.onAction(action);
			} else {
				globalListener.onExit();
			}
		} else {
			log.info("Keeper is not empty. Ask user");
			Dialog.show("module/payment/cash/cancel_continue", actionId -> {
				log.info("User make choice " + actionId);
				// Dialog result -1 sets change type -1 in the ending state and processes with the
				// flag set, 0 processes without it, and any other id resumes payment.
				if (actionId == -1) {
					log.info("Process cancel by time out action");
					Session.getPaymentEndingState().setChType(-1);
					process(actionId, true);
				} else if (actionId == 0) {
					log.info("Process cancel by usser action");
					process(actionId, false);
				} else {
					log.info("Enable devices again");
					enableCashManager();
					cancelListener.run();
				}
			});
		}
	}

	@Override
	public Optional<Map<String, Object>> getModuleData() {
		return dataSupplier.get();
	}

}
