package gardenia.core.cmd;

import org.apache.commons.io.FileUtils;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;

/**
 * Empties the pending update area by deleting the app and res update folders.
 */
class ClearUpdateHandler extends SimpleCmdHandler {

    public ClearUpdateHandler(ClientInterface server, SetDataStore<Command> store) {
        super(server, store);
    }

    @Override
    protected String _execute2(Command cmd) throws Exception {
        log.info("Needs to clear update folder");
        // Commons IO deletes the folder and its contents. If this call throws, the res folder is
        // left untouched.
        FileUtils.deleteDirectory(PathUtils.getFilePath("/update/app/"));
        FileUtils.deleteDirectory(PathUtils.getFilePath("/update/res/"));
        return null;
    }

}
