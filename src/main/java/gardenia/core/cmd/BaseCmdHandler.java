/*
 * Base class for server command handlers. execute checks the command and then runs the subclass's
 * _execute. Results go through updateCommand, which reports the result to the server, removes the
 * command from the store and may start a reboot. Subclasses report with toSuccess or toError.
 */
package gardenia.core.cmd;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import java.util.Date;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

abstract class BaseCmdHandler implements CmdHandler {

    protected final Logger log = LoggerId.APP;

    private final ClientInterface server;

    private final SetDataStore<Command> store;

    public BaseCmdHandler(ClientInterface server, SetDataStore<Command> store) {
        if (server == null) {
            throw new NullPointerException("ClientInterface is null");
        }
        if (store == null) {
            throw new NullPointerException("CommandStore is null");
        }
        this.server = server;
        this.store = store;
    }

    protected abstract void _execute(Command cmd) throws BadParamsException;

    /**
     * Final, so every handler gets the same checks in this order: type set, deadline set, deadline
     * not passed. For example, with executeTill 10:00 and the current time 10:05 the result is
     * Timeout and _execute never runs. A BadParamsException becomes BadParams with its message;
     * other runtime exceptions are not caught here.
     */
    @Override
    public final void execute(Command cmd) {
        if (cmd.getType() == null) {
            updateCommand(cmd, CommandResultType.BadParams, "Type is not set");
        } else if (cmd.getExecuteTill() == null) {
            // Strict checking
            updateCommand(cmd, CommandResultType.BadParams, "ExecuteTill is not set");
        } else if (cmd.getExecuteTill().compareTo(new Date()) < 0) {
            updateCommand(cmd, CommandResultType.Timeout, "Current time: " + new Date() + ", max date: " + cmd.getExecuteTill());
        } else {
            try {
                _execute(cmd);
            } catch (BadParamsException ex) {
                updateCommand(cmd, CommandResultType.BadParams, ex.getMessage());
            }
        }
    }

    /**
     * Sends the result, then removes the command from the store. A reboot is requested only when
     * the result is Ok, the type is not Reboot and the command's reboot flag is set.
     */
    protected void updateCommand(Command cmd, CommandResultType resultType, String comment) {
        log.info("Command result " + resultType + ", comment: " + comment);
        server.send(new CommandResult(
                cmd.getId(),
                resultType,
                comment));
        store.remove(cmd);
        if (resultType == CommandResultType.Ok && cmd.getType() != CommandType.Reboot) {
            log.info("Needs reboot: " + cmd.isReboot());
            if (cmd.isReboot()) {
                SafeReboot.reboot(1);
            }
        }
    }

    protected void toError(Command cmd, Exception ex) {
        log.error("Error on process cmd", ex);
        // The comment is the class text plus the trimmed message, e.g. "class
        // java.io.IOException:disk full".
        updateCommand(cmd, CommandResultType.Error, ex.getClass() + ":" + trim(ex.getMessage()));
    }

    protected void toSuccess(Command cmd) {
        updateCommand(cmd, CommandResultType.Ok, null);
    }

    protected void toSuccess(Command cmd, String comment) {
        updateCommand(cmd, CommandResultType.Ok, comment);
    }

    protected String trim(String str) {
        if (str == null) {
            return null;
        }
        // Drops line breaks so the comment is one line, e.g. " a\nb " gives "ab".
        return str.trim().replace("\n", "").replace("\r", "");
    }

}
