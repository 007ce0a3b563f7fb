/*
 * Template for command handlers: the final _execute runs the subclass's _execute2, hands its
 * returned comment to toSuccess, and routes any Exception thrown there to toError instead.
 */
package gardenia.core.cmd;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

abstract class SimpleCmdHandler extends BaseCmdHandler
{
    public SimpleCmdHandler(ClientInterface aClientInterface, SetDataStore<Command> aCStore)
    {
        super(aClientInterface, aCStore);
    }

    @Override
    protected final void _execute(Command aCommand)
    {
        try
        {
            String comment = _execute2(aCommand);
            toSuccess(aCommand, comment);
        }
        catch (Exception ex)
        {
            toError(aCommand, ex);
        }
    }

    protected abstract String _execute2(Command aCommand) throws Exception;
}
