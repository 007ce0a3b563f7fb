/*
 * Launch-chain step that shows the service's warning text from the session's ServiceLang before
 * the payment starts. It continues to next only after the user confirms, and leaves through
 * Launcher.exit otherwise. A null or blank warning skips the dialog. In the chain Launcher builds,
 * it is the last check before the local launcher.
 */
package gardenia.core.launcher;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceLang;

/**
 * Обработчик в цепочке запуска. Выводит сообщение на экран из поля <font
 * color="#FF0000">warning</font>.Если подтверждена запускает следующий по цепочке
 * обработчик.
 *
 */
public class WarningMenuChain implements LaunchChain
{

	private LaunchChain next;
	private final Logger log = LoggerId.PAY;

	public WarningMenuChain(LaunchChain next)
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
		log.debug("Process warning handler");
		ServiceLang sl = Session.getServiceLang();
		// Trimming makes a whitespace-only warning count as empty, so "  " raises no dialog. sl
		// itself must not be null, since it is dereferenced without a check.
		if (sl.getWarning() != null && !sl.getWarning().trim().isEmpty())
		{
			log.info("Show warning: " + sl.getWarning());
			Dialog.show("module/menu/warning_message", new DialogListener()
			{
				@Override
				public void onAction(int actionId)
				{
					if (actionId == 0)
					{
						WarningMenuChain.this.log.info("Confirmed");
						WarningMenuChain.this.next.launch(menuItem, initData, keeper);
					}
					else
					{
						WarningMenuChain.this.log.info("Not confirmed. Break");
						Launcher.exit(menuItem, keeper);
					}
				}
			});
		}
		else
		{
			next.launch(menuItem, initData, keeper);
		}
	}
}
