/*
 * Command handler that starts a firmware update through the update API of the bill validator held
 * by FxEnv, reporting success through SimpleCmdHandler's return-comment path.
 */
package gardenia.core.cmd;

import gardenia.app.FxEnv;

import ru.softlogic.hdw.base.UpdateApi;
import ru.softlogic.hdw.base.UpdateOperation;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

class UpdateFmwHandler extends SimpleCmdHandler
{
    public UpdateFmwHandler(ClientInterface aClientInterface, SetDataStore<Command> aCStore)
    {
        super(aClientInterface, aCStore);
    }

    @Override
    protected String _execute2(Command aCommand) throws Exception
    {
        UpdateApi ua = FxEnv.getBillValidator().getUpdateApi();
        // A null update API means the validator offers no update support; throwing here makes
        // SimpleCmdHandler report the command through toError.
        if (ua != null)
        {
            ua.update(new UpdateOperation(new LocalUpdateListener()));
            return "The update operation was successfully added";
        }
        else
        {
            throw new Exception("Update functional is not supported");
        }
    }
}
