/*
 * First link of the payment launch chain that Launcher builds, checking the cash acceptor before
 * passing control on. The warning-bit check runs first, and the currency check runs only if it
 * passes. A check that needs the user shows a dialog and returns false, and then the dialog
 * callback, not launch, decides whether to continue with next or exit through Launcher.exit. Only
 * when both checks pass silently does launch call next directly.
 */
package gardenia.core.launcher;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.state.StateFacade;
import gardenia.core.state.TerminalState;

import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.reference.menu.MenuItem;

public class CashAccMenuChain implements LaunchChain
{

	private static final Logger log = LoggerId.PAY;
	private final LaunchChain next;

	public CashAccMenuChain(LaunchChain next)
	{
		this.next = Objects.requireNonNull(next, "LaunchChain is not set");
	}

	@Override
	public void launch(MenuItem menuItem, Map<String, Object> initData, NewKeeper2 keeper)
	{
		log.debug("Process cash acceptor handler");
		if (checkWarning(menuItem, initData, keeper))
		{
			if (checkAllowedDenomination(menuItem, initData, keeper))
			{
				next.launch(menuItem, initData, keeper);
			}
		}
	}

	private boolean checkWarning(MenuItem menuItem, Map<String, Object> initData,
			NewKeeper2 keeper)
	{
		TerminalState terminalStatus = StateFacade.getState();
		log.debug("Terminal state: " + terminalStatus);
		// bit 2 - cash acceptor error
		if ((terminalStatus.getWarningMask() & 2) != 0)
		{
			// With a mask of 3, 3 & 2 gives 2, so this branch runs even though the printer bit is
			// also set; PrinterMenuChain tests that bit later.
			log.info("Cash acceptor in error, show dialog");
			Dialog.show("module/menu/warning_cashacc", (actionId) -> {
				if (actionId == 0)
				{
					log.info("Confirmed");
					CashAccMenuChain.this.next.launch(menuItem, initData, keeper);
				}
				else
				{
					log.info("Not confirmed. Break");
					Launcher.exit(menuItem, keeper);
				}
			});
			return false;
		}
		return true;
	}

	private boolean checkAllowedDenomination(MenuItem menuItem,
			Map<String, Object> initData, NewKeeper2 keeper)
	{
		CashManager cashManager = FxEnv.getCashManager();
		String inCurrency = menuItem.getService().getInCurrency();
		boolean currencyAvailable = cashManager.currencySupport(inCurrency);
		if (!currencyAvailable)
		{
			// With a ready card module, the user may confirm and continue, presumably to pay
			// another way. Otherwise the error dialog's confirm only exits, and any other action
			// makes the listener do nothing.
			if (FxEnv.getCardModuleHandler() != null && FxEnv.getCardModuleHandler().isReady())
			{
				Dialog.show("module/menu/warning_hdw_currency", (actionId) -> {
					if (actionId == 0)
					{
						log.info("Confirmed");
						CashAccMenuChain.this.next.launch(menuItem, initData, keeper);
					}
					else
					{
						log.info("Not confirmed. Break");
						Launcher.exit(menuItem, keeper);
					}
				});
			}
			else
			{
				log.info("Cash acceptor does not support this currency, show dialog");
				Dialog.show("module/menu/error_hdw_currency", (actionId) -> {
					if (actionId == 0)
					{
						log.info("Confirmed");
						Launcher.exit(menuItem, keeper);
					}
				});
			}
			return false;
		}
		return true;
	}
}
