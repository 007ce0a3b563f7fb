/*
 * Command handler that logs a JRE update request and calls SafeReboot.exit, then returns a null
 * comment, so SimpleCmdHandler passes null to toSuccess.
 */
package gardenia.core.cmd;

import gardenia.core.reboot.SafeReboot;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

public class UpdateJavaHandler extends SimpleCmdHandler
{
    public UpdateJavaHandler(ClientInterface aClientInterface, SetDataStore<Command> aCStore)
    {
        super(aClientInterface, aCStore);
    }

    @Override
    protected String _execute2(Command aCommand) throws Exception
    {
        log.info("Needs to update JRE");
        SafeReboot.exit(24, 1);
        // Ok отправит SimpleCmdHandler, выход - в потоке SafeReboot
        return null;
    }
}
