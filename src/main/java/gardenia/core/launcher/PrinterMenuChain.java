/*
 * Launch-chain step that checks the printer fault bit of the terminal warning mask and applies the
 * service's paper requirement. It records the fault in the session before branching. With no
 * fault, or a paper requirement other than 0 or 1, it passes straight on to next.
 */
package gardenia.core.launcher;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.state.StateFacade;
import gardenia.core.state.TerminalState;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.point.PointOptions;

public class PrinterMenuChain implements LaunchChain
{

	private final LaunchChain next;
	private final Logger log = LoggerId.PAY;

	public PrinterMenuChain(LaunchChain next)
	{
		if (next == null)
		{
			throw new NullPointerException("LaunchChain is not set");
		}
		this.next = next;
	}

	@Override
	public void launch(MenuItem menuItem, Map<String, Object> initData, NewKeeper2 keeper)
	{
		log.debug("Process printer handler");
		TerminalState terminalStatus = StateFacade.getState();
		log.debug("Terminal state: " + terminalStatus);
		// bit 1 - printer error
		Session.setPrinterError((terminalStatus.getWarningMask() & 1) != 0);
		if ((terminalStatus.getWarningMask() & 1) != 0)
		{
			log.info("Paper required: " + menuItem.getService().getPaperRequire());
			// With requirement 1, a printer fault blocks the payment: the error dialog is shown
			// and exit runs at once, without waiting for any user action.
			if (menuItem.getService().getPaperRequire().shortValue() == 1)
			{
				log.error("Payment can not be processed");
				Dialog.show("module/menu/error_paper");
				Launcher.exit(menuItem, keeper);
				return;
			}
			if (menuItem.getService().getPaperRequire().shortValue() == 0)
			{
				PointOptions po = References.getPointOptions();
				// A missing point options record is treated like paperWarning 1, so the user is
				// asked. Any other paperWarning value skips the question and sets
				// prn_error_confirm to FALSE.
				if (po == null || po.getPaperWarning() == 1)
				{
					log.info("Ask user");
					Session.setItem("prn_error_confirm", Boolean.TRUE);
					Dialog.show("module/menu/warning_paper", new DialogListener()
					{
						@Override
						public void onAction(int actionId)
						{
							if (actionId == 0)
							{
								PrinterMenuChain.this.log.info("Confirmed");
								PrinterMenuChain.this.next.launch(menuItem, initData, keeper);
							}
							else
							{
								PrinterMenuChain.this.log.info("Not confirmed. Break");
								Launcher.exit(menuItem, keeper);
							}
						}
					});
					// Returns so that next is not called here as well; the dialog callback alone
					// continues the chain.
					return;
				}
				Session.setItem("prn_error_confirm", Boolean.FALSE);
				log.info("Go to pay without question");
			}
		}
		next.launch(menuItem, initData, keeper);
	}
}
