/*
 * Starts a keeper payment on a service found either by id in the menu tree or taken from the
 * keeper context. It switches the session's service type and selected item to that service. The
 * shared static stage modules are plugged into a new environment, and the pack is reset to one
 * payment carrying the keeper login. Control then passes to the save-template module. Every
 * listener callback goes through Adapter, which restores the saved session selection and context
 * before forwarding, and any setup failure exits through that same adapter.
 */
package gardenia.module.stage.payment.keeper;

import gardenia.app.id.LoggerId;
import gardenia.core.menu.GroupByMenuItemVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Environment;
import gardenia.module.EnvironmentFactory;
import gardenia.module.Pack;
import gardenia.module.Payment;
import gardenia.module.PaymentModules;
import gardenia.module.input.InputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.input.keeper.KeeperContext;
import gardenia.module.input.keeper.KeeperHelper;
import gardenia.module.stage.ending.keeper.KeeperEndingModule;
import gardenia.module.stage.payout.keeper.KeeperAfterPayoutModule;
import gardenia.module.stage.payout.keeper.KeeperBeforePayoutModule;
import gardenia.module.stage.processing.keeper.KeeperProcessingModule;
import gardenia.session.Session;
import gardenia.utils.FormatUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.slkf.atm.AtmPaymentListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/** Запуск нового платежа */
public class KeeperPaymentLauncher {

	private static final Logger log = LoggerId.PAY;

	/** Модуль приема оплаты */
	private static final KeeperCashPaymentModule payment = new KeeperCashPaymentModule();
	/** Модуль выдачи сдачи до обработки */
	private static final KeeperBeforePayoutModule beforePayout = new KeeperBeforePayoutModule();
	/** Модуль обработки */
	private static final KeeperProcessingModule processing = new KeeperProcessingModule();
	/** Модуль выдачи сдачи после обработки */
	private static final KeeperAfterPayoutModule afterPayout = new KeeperAfterPayoutModule();
	/** Модуль завершения */
	private static final KeeperEndingModule ending = new KeeperEndingModule();

	public static void launch(Short serviceId, final String keeperLogin, final Integer sum,
			AtmPaymentListener parentListener, final KeeperContext context) {
		final ServiceType serviceType = Session.getServiceType();
		final MenuItem menuItem = Session.getSelectedItem();
		// Captures the session values before they are overwritten below; the adapter runs this on
		// every outcome so the caller's selection comes back.
		final Runnable restore = () -> {
			Session.setServiceType(serviceType);
			Session.setSelectedItem(menuItem);
			context.restore();
		};
		final AtmPaymentListener listener = new Adapter(restore, parentListener);
		try {
			MenuItem mi;
			// A given service id takes precedence; a null id falls back to the menu item held by
			// the context.
			if (serviceId != null) {
				MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(serviceId);
				MenuUtils.processMenu(mbsiv);
				mi = mbsiv.getMenuItem();
			} else {
				mi = context.getKeeperMenuItem();
			}
			if (mi == null) {
				// Thrown into the catch below, so a missing item ends in the error dialog and
				// onExit instead of leaving this method.
				throw new ModuleCreateException("Menu item with id " + serviceId + " not founded");
			}
			log.info("Found service: " + mi.getService().getName());
			log.info("-------------------------------------------------------------------------------");
			log.info("Launch payment");
			log.info("    Service      : " + FormatUtils.srvToString(mi.getService()));
			log.info("    Commission   : " + FormatUtils.commToString(mi.getCommission()));
			log.info("    Keeper login : " + keeperLogin);
			log.info("    Sum          : " + sum);
			// The group visitor derives the service type of the chosen item, and the session is
			// switched to it so the environment and pack built next see this service.
			GroupByMenuItemVisitor gbmiv = new GroupByMenuItemVisitor(mi);
			MenuUtils.processMenu(gbmiv);
			Session.setServiceType(gbmiv.getServiceType());
			Session.setSelectedItem(mi);

			Environment env = EnvironmentFactory.getInstance().create(mi, Session.getLocale());
			PaymentModules modules = env.getModules();
			// The modules are static and reused across launches, so the payment module's callbacks
			// and the ending module's listener are overwritten here with this launch's adapter and
			// context.
			payment.setGlobalListener(listener, context::cancel, context::getModuleData);
			modules.setInputModule((InputModule) context.getLastIM());
			modules.setPaymentModule(payment);
			modules.setBeforePayoutModule(beforePayout);
			modules.setProcessingModule(processing);
			modules.setAfterPayoutModule(afterPayout);
			ending.setListener(listener);
			modules.setEndingModule(ending);
			env.setModules(modules);

			Pack pack = env.getPack();
			// The pack's payment list is cleared so only the keeper payment remains; its data
			// holds one element, id1, with the keeper login as value.
			pack.getPayments().clear();
			Payment item = new Payment();
			Map<String, Object> data = new HashMap<>();
			data.put("id1", new InputElement("id1", "Keeper login", keeperLogin));
			item.setData(data);
			pack.getPayments().add(item);
			// A null sum leaves no minimum; a sum of 500 becomes a minimum Sum of 500 in the
			// session's input currency.
			pack.setMinSum(sum != null ? new Sum(sum.intValue(), Session.getInCurrency()) : null);
			pack.setCommission(Session.getCommission());
			pack.setService(Session.getService());
			pack.setServiceType(Session.getServiceType());
			env.setPack(pack);
			log.info("Start save pament template");
			// Control passes to the save-template module with the common sum screen built for this
			// payment.
			env.getModules().getSavePamentTemplateModule().start(env,
					KeeperHelper.getCommonSumScreen(env, item), context);
		} catch (Exception ex) {
			// Any exception in setup, including a missing menu item, shows the error dialog,
			// reports the error and exits through the adapter so the session is restored.
			log.error("Can't create module", ex);
			Dialog.show("module/input/error_exit");
			GuiNotifier.notifyError(ex);
			listener.onExit();
		}
	}

	/**
	 * Each callback restores first and forwards second, so the parent listener sees the session
	 * selection and context as they were before launch.
	 */
	private static class Adapter implements AtmPaymentListener {

		private final AtmPaymentListener listener;
		private final Runnable restore;

		public Adapter(Runnable restore, AtmPaymentListener listener) {
			this.restore = restore;
			this.listener = listener;
		}

		@Override
		public void onBack() {
			log.info("Send back action to keeper");
			restore.run();
			listener.onBack();
		}

		@Override
		public void onExit() {
			log.info("Send exit action to keeper");
			restore.run();
			listener.onExit();
		}

		@Override
		public void onPay(int amount) {
			log.info("Send pay action to keeper");
			restore.run();
			listener.onPay(amount);
		}

		@Override
		public void onAction(String action) {
			log.info("Send " + action + " action to keeper");
			restore.run();
			listener.onAction(action);
		}
	}
}
