/*
 * Runs server commands on their own thread. After a start-up delay, it rescans the command store
 * every SCAN_PERIOD seconds. Each command not seen before goes to a handler that createHandler
 * picks by the command's type. Every handler gets the same server and store, so sending the result
 * and removing the command happen inside the handler. The started set is used only by the run
 * thread. The loop ends when that thread is interrupted.
 */
package gardenia.core.cmd;

import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.ProcessExecutor;

/**
 * Поток выполнения команд сервера: после задержки SystemProp.getCmdLaucherDelay() берёт команды
 * из хранилища и передаёт каждую обработчику её типа. Обработчик сам отправляет результат и
 * удаляет команду из хранилища.
 */
public class CommandLauncher implements Runnable {

	private static final int SCAN_PERIOD = 10;    // период просмотра хранилища, сек

	private final Logger log = LoggerId.APP;
	private final SetDataStore<Command> store;
	private final ClientInterface server;
	private final ProcessExecutor executor;
	/**
	 * Commands already passed to a handler by this launcher. Entries are only ever added, so a
	 * command, as judged by Command equality, runs at most once per launcher instance.
	 */
	private final Set<Command> started = new HashSet<>();

	public CommandLauncher(SetDataStore<Command> store, ClientInterface server, ProcessExecutor executor) {
		if (store == null) {
			throw new NullPointerException("CommandStore is null");
		}
		if (server == null) {
			throw new NullPointerException("ClientInterface is null");
		}
		this.store = store;
		this.server = server;
		this.executor = executor;
	}

	@Override
	public void run() {
		log.info("Start command launcher, executor: " + executor);
		try {
			// Both the start-up delay and the scan pause are given in seconds; multiplying by
			// 1000L turns them into milliseconds as a long.
			Thread.sleep(SystemProp.getCmdLaucherDelay() * 1000L);
			while (!Thread.currentThread().isInterrupted()) {
				for (Command cmd : store.getAll()) {
					// Команда, ещё не удалённая своим обработчиком, повторно не запускается
					if (started.add(cmd)) {
						log.info("Execute command: " + cmd);
						// A RuntimeException from one handler is logged, and the scan goes on with
						// the next command.
						try {
							createHandler(cmd).execute(cmd);
						} catch (RuntimeException ex) {
							log.error("Error on command " + cmd.getId(), ex);
						}
					}
				}
				Thread.sleep(SCAN_PERIOD * 1000L);
			}
		} catch (InterruptedException ex) {
			// Sleep clears the interrupt flag when it throws, so the flag is set again before the
			// thread logs its stop and leaves run.
			Thread.currentThread().interrupt();
		}
		log.info("Stop command launcher");
	}

	/**
	 * Обработчик по типу команды; неизвестный тип или тип без обработчика получает WrongCmdHandler.
	 */
	CmdHandler createHandler(Command cmd) {
		// A null type is checked first, because a switch on a null enum throws
		// NullPointerException.
		if (cmd.getType() == null) {
			return new WrongCmdHandler(server, store);
		}
		switch (cmd.getType()) {
			case Reboot:
				return new RebootHandler(server, store);
			case PowerOff:
				return new PowerOffHandler(server, store);
			case CheckDisk:
				return new CheckDiskHandler(server, store);
			case ClearUpdate:
				return new ClearUpdateHandler(server, store);
			case UpdateFirmware:
				return new UpdateFmwHandler(server, store);
			case UpdateJava:
				return new UpdateJavaHandler(server, store);
			case SendHardwareInfo:
				return new HdwEmailHandler(server, store);
			case SendJavaLogs:
				return new JavaLogsEmailHandler(server, store);
			case SendPayLogs:
				return new PayLogsEmailHandler(server, store);
			case SendAllLogs:
				return new AllLogsEmailHandler(server, store);
			case SendNetStat:
				return new SendNetStatHandler(server, store);
			case SendProcessList:
				return new SendProcessHendler(server, store);
			case SendServiceScreenshot:
				return new SendScreenShotServiceHandler(server, store);
			default:
				return new WrongCmdHandler(server, store);
		}
	}
}
