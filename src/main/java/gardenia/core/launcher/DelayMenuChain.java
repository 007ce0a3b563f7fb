/*
 * Launch-chain step that warns about a delayed payment when the menu item's state is flagged as
 * delayed. It records the outcome in the session as pay_delay: TRUE after the user confirms the
 * dialog, FALSE when there is no delay. In both cases it continues to the next handler, while
 * declining exits through Launcher.exit without setting the flag.
 */
package gardenia.core.launcher;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.MenuUtils;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;

public class DelayMenuChain implements LaunchChain
{

	private LaunchChain next;
	private final Logger log = LoggerId.PAY;

	public DelayMenuChain(LaunchChain next)
	{
		// Rejects a null next up front, so the dialog callback cannot fail on it later.
		if (next == null)
		{
			throw new NullPointerException("LaunchChain is not set");
		}
		this.next = next;

	}

	@Override
	public void launch(MenuItem menuItem, Map<String, Object> initData, NewKeeper2 keeper)
	{
		log.debug("Process delay handler");
		// A null state counts as no delay and takes the else branch.
		MenuItemState mis = MenuUtils.getState(menuItem);
		if (mis != null && mis.isDelay())
		{
			log.info("Show message about payment delay");
			Dialog.show("module/menu/warning_delay", new DialogListener()
			{
				@Override
				public void onAction(int actionId)
				{
					if (actionId == 0)
					{
						DelayMenuChain.this.log.info("Confirmed");
						Session.setItem("pay_delay", Boolean.TRUE);
						DelayMenuChain.this.next.launch(menuItem, initData, keeper);
					}
					else
					{
						DelayMenuChain.this.log.info("Not confirmed. Break");
						Launcher.exit(menuItem, keeper);
					}
				}
			});
		}
		else
		{
			Session.setItem("pay_delay", Boolean.FALSE);
			next.launch(menuItem, initData, keeper);
		}
	}
}
