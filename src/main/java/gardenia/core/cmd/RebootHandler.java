/*
 * Handles a reboot command. It reports success first, which also removes the command from the
 * store, and then asks SafeReboot to reboot.
 */
package gardenia.core.cmd;

import gardenia.core.reboot.SafeReboot;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

class RebootHandler extends BaseCmdHandler {

	public RebootHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	@Override
	public void _execute(Command cmd) {
		toSuccess(cmd);
		SafeReboot.reboot(1);
	}

}
