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
        // Success is reported here, ahead of the exit call. The null returned afterwards only
        // satisfies the method signature.
        toSuccess(aCommand);
        SafeReboot.exit(24, 1);
        //выходим, тут мы уже никогда бы не оказались
        return null;
    }
}
