/*
 * Handler that rejects every command it receives: it overrides _execute directly and marks the
 * command BadParams, quoting its type, e.g. "Wrong cmd type: X" for type X.
 */
package gardenia.core.cmd;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

public class WrongCmdHandler extends BaseCmdHandler
{
    public WrongCmdHandler(ClientInterface aClientInterface, SetDataStore<Command> aCStore)
    {
        super(aClientInterface, aCStore);
    }

    @Override
    protected void _execute(Command aCommand)
    {
        updateCommand(aCommand, CommandResultType.BadParams, "Wrong cmd type: " + aCommand.getType());
    }
}
