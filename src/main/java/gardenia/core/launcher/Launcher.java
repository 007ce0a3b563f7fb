package gardenia.core.launcher;

import gardenia.app.id.LoggerId;
import gardenia.app.plt2.EntryPoint;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.GroupByMenuItemVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.VisitMenuCounter;
import gardenia.module.Environment;
import gardenia.module.EnvironmentFactory;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.input.ModuleCreateException;
import gardenia.session.Session;
import gardenia.utils.FinUtils;
import gardenia.utils.FormatUtils;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.service.comission.SumResult;

/**
 * Класс для запуска платежа. По умолчанию используется обработчик запуска
 * платежа {@link LocalLaucher}. Перед его использованием проверки в цепочке
 * проверки :<ul>
 * <li>{@link CashAccMenuChain} - проверка купюроприёмника</li>
 * <li>{@link DelayMenuChain} - подтверждение задержки платежа</li>
 * <li>{@link PrinterMenuChain} - проверка принтера</li>
 * <li>{@link WarningMenuChain} - вывод сообщений о платеже</li>
 * </ul>
 * Для выполнения проверки следует вызывать метод {@link #open(MenuItem)
 * #open()}. Платеж не происходит если выбрать состояние покупателя
 * "Отказ"</br>
 *
 */
public class Launcher
{

	private static final LaunchChain chain;
	private static final Logger log = LoggerId.PAY;
	/**
	 * Must be set before open, exit or toPreviousState is used, because the error paths call it
	 * without a null check.
	 */
	private static EntryPoint entryPoint;

	/**
	 * Each link wraps the next, so they are built in reverse. Run order is CashAcc, Delay,
	 * Printer, Warning, then LocalLaucher.
	 */
	static
	{
		LocalLaucher local = new LocalLaucher();
		WarningMenuChain warning = new WarningMenuChain(local);
		PrinterMenuChain printer = new PrinterMenuChain(warning);
		DelayMenuChain delay = new DelayMenuChain(printer);
		chain = new CashAccMenuChain(delay);
	}

	/**
	 * Точка входа. Для перехода в другие части системы.
	 *
	 * @param entryPoint entryPoint
	 */
	public static void setEntryPoint(EntryPoint entryPoint)
	{
		Launcher.entryPoint = entryPoint;
	}

	/**
	 * Переходит в предыдущее состояние.
	 */
	public static void toPreviousState()
	{
		entryPoint.toPreviosState();
	}

	/**
	 * Выполняет элемент меню.
	 *
	 * @param menuItem menuItem
	 */
	public static void open(MenuItem menuItem)
	{
		// An empty session keeper is passed on as null. LocalLaucher treats null as "no keeper
		// carried over".
		if (Session.getPayEnv().getKeeper().isEmpty())
		{
			open(menuItem, null, null);
		}
		else
		{
			open(menuItem, null, Session.getPayEnv().getKeeper());
		}
	}

	/**
	 * Выполняет элемент меню. Передаёт данные и нижку, заданные в параметрах
	 * запуска, в цепочку обработчиков.
	 *
	 * @param menuItem menuItem
	 * @param data Мапа с данными из предыдущего исполнения модулей.
	 * @param keeper Нижка которая передана из предыдущего процесса.
	 */
	public static void open(MenuItem menuItem, Map<String, Object> data, NewKeeper2 keeper)
	{
		// Any Throwable thrown while the chain runs here shows the error dialog, resets the
		// session and returns to the previous state.
		try
		{
			log.info("\n\n");
			log.info("-------------------------------------------------------------------------------");
			log.info("Launch menu item");
			log.info("    Service     : " + FormatUtils.srvToString(menuItem.getService()));
			log.info("    Commission  : "
					+ FormatUtils.commToString(menuItem.getCommission()));
			log.info("    Den. profile: " + menuItem.getCashUnitProfile());
			log.info("    Input data  : " + data);
			log.info("    Input keeper: " + keeper);
			// Service type and selected item are set in the session before the chain starts, so
			// the links and modules see this item.
			VisitMenuCounter.increment();
			GroupByMenuItemVisitor gbmiv = new GroupByMenuItemVisitor(menuItem);
			MenuUtils.processMenu(gbmiv);
			Session.setServiceType(gbmiv.getServiceType());
			Session.setSelectedItem(menuItem);
			chain.launch(menuItem, data, keeper);
		}
		catch (Throwable ex)
		{
			log.error("Unknown error process request", ex);
			Dialog.show("module/menu/error_create");
			GuiNotifier.notifyError(ex);
			Session.resetSession();
			entryPoint.toPreviosState();
		}
	}

	private static class LocalLaucher implements LaunchChain
	{

		@Override
		public void launch(MenuItem menuItem, Map<String, Object> initData,
				NewKeeper2 keeper)
		{
			log.info("Provider type: " + menuItem.getService().getProviderType());
			try
			{
				// The keeper argument only acts as a flag here. The keeper actually changed is
				// always the session keeper.
				Sum zeroSum = FinUtils.createVoidSum();

				NewKeeper2 kpr = Session.getPayEnv().getKeeper();
				Environment environment = EnvironmentFactory.getInstance().create(
						menuItem, Session.getLocale());

				// Missing sums count as zero.
				Sum out = kpr.getOut() != null ? kpr.getOut() : FinUtils
						.createVoidSum();
				Sum in = kpr.getIncome() != null ? kpr.getIncome() : FinUtils
						.createVoidSum();

				Pack pack = Session.getPayEnv().getPack();
				if (pack != null)
				{
					// Задаем приход/расход
					Sum sum = in.add(out);
					// The pack gets in+out as its sum when there is money or when no keeper was
					// carried over. Example: in 100, out 50 gives a pack sum of 150.
					if (!sum.isEmpty() || keeper == null)
					{
						pack.setSumResult(new SumResult(zeroSum, sum, zeroSum, zeroSum,
								zeroSum, zeroSum, null));
						environment.getPack().setChangeDate(pack.getDate());
					}
				}
				// out is folded into income and then cleared. In the example, income becomes 150
				// and out becomes 0, so the total is kept.
				if (!out.isEmpty())
				{
					// Суммируем все обороты
					kpr.setIncome(in.add(out));
				}
				// An empty keeper is reset to the session currency. A kept keeper that was not
				// passed in only loses its card and cash info, and its sums stay.
				kpr.setSumOut(FinUtils.createVoidSum());
				// Проверяем нижку на пустоту и обновляем ее
				if (kpr.isEmpty())
				{
					kpr.reset(Session.getInCurrency());
				}
				else if (keeper == null)
				{
					kpr.resetCardAndCashInfo();
				}
				Session.getPayEnv().setLastKeeper(null);

				environment.setInitData(initData);
				environment.getModules().getLoadPaymentTemplateModule().start(environment);
			}
			catch (ModuleCreateException ex)
			{
				log.error("Can't create module", ex);
				Dialog.show("module/menu/error_create");
				GuiNotifier.notifyError(ex);
				Session.resetSession();
				entryPoint.toPreviosState();
			}
			catch (Throwable ex)
			{
				log.error("Unknown error process request", ex);
				Dialog.show("module/menu/error_create");
				GuiNotifier.notifyError(ex);
				Session.resetSession();
				entryPoint.toPreviosState();
			}
		}
	}

	/**
	 * Выходит из обработчика возврата по пункту меню. При наличии деняк в
	 * нижке вызываем выдачу по сдаче
	 *
	 * @param menuItem menuItem
	 * @param keeper keeper
	 */
	public static void exit(MenuItem menuItem, NewKeeper2 keeper)
	{
		// With money in the keeper, the session is not reset. Change payout starts instead.
		if (keeper == null || keeper.isEmpty())
		{
			Session.resetSession();
			toPreviousState();
		}
		else
		{
			log.info("Keeper is not empty");
			processChange(menuItem);
		}
	}

	/**
	 * Only ModuleCreateException is caught here. Other errors propagate to the caller of exit.
	 */
	private static void processChange(MenuItem menuItem)
	{
		NewKeeper2 kpr = Session.getPayEnv().getKeeper();
		log.info("Process change, keeper=" + kpr);
		try
		{
			Environment env = EnvironmentFactory.getInstance().create(menuItem,
					Session.getLocale());
			// A new Pack built from the session pack is cancelled and sent to the payout module
			// with the cancel flag set.
			Pack pack = new Pack(Session.getPayEnv().getPack());
			env.setPack(pack);
			kpr.setSumOut(FinUtils.createVoidSum());
			// Отменяем пак(сам остается)
			PackUtility.cancelPack(pack);
			// Запускаем вывод по нижке NewKeeper
			Session.getPaymentEndingState().setCancel(true);
			// 2 - возврат, 0 - выдача наличными
			env.getPack().setPaymentType(2);
			env.getPack().setPaybackType(0);

			env.getModules().getBeforePayoutModule().startPayout(env);
		}
		catch (ModuleCreateException ex)
		{
			log.error("Can't create module", ex);
			Dialog.show("module/menu/error_create");
			GuiNotifier.notifyError(ex);
			Session.resetSession();
			entryPoint.toPreviosState();
		}
	}
}
