/*
 * Single-method contract for handling one server command.
 */
package gardenia.core.cmd;

import ru.softlogic.srv.api.command.Command;

interface CmdHandler {

    public void execute(Command cmd);
}
