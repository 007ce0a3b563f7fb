/*
 * Asks the OS layer to schedule a disk check. It returns null as the result text.
 */
package gardenia.core.cmd;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.os.OsApi;

class CheckDiskHandler extends SimpleCmdHandler {

    public CheckDiskHandler(ClientInterface server, SetDataStore<Command> store) {
        super(server, store);
    }

    @Override
    protected String _execute2(Command cmd) throws Exception {
        log.info("Needs to schedule hdd check");
        OsApi.getInstance().scheduleDiskCheck();
        log.info("Success");
        return null;
    }

}
