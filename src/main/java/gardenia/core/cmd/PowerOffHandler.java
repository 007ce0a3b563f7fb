package gardenia.core.cmd;

import gardenia.core.reboot.SafeReboot;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

/**
 * Handles a power-off command. It reports success, which also removes the command from the store,
 * and then asks SafeReboot to shut down.
 */
class PowerOffHandler extends BaseCmdHandler {

    public PowerOffHandler(ClientInterface server, SetDataStore<Command> store) {
        super(server, store);
    }

    @Override
    protected void _execute(Command cmd) {
        toSuccess(cmd);
        SafeReboot.shutdown(1);
    }
}
