/*
 * Executes one USSD command on the modem with the dial-up link released, and passes the response
 * to another thread through getResult. process disconnects unless the state is already 1, runs
 * processImpl, and marks the task done in a finally block so waiters always wake. It then
 * reconnects if it was the one that disconnected. On failure the exception message becomes the
 * result before the exception is rethrown.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;

import java.util.Objects;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Api;
import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.modem.ModemException;
import ru.softlogic.hdw.dev.modem.OpenException;
import ru.softlogic.hdw.dev.modem.Registration;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;
import ru.softlogic.srv.api.command.Command;

/**
 * Задание для обработки USSD-команд
 */
public class UssdExecuteTask implements DialupTask {

	private final Logger log = LoggerId.DIALUP;
	private static final int SLEEP_TIMEOUT = 1000;
	private static final int ATTEMPT_COUNT = 20;
	private static final int ATTEMPT_PAUSE = 500;
	private final Command cmd;
	/**
	 * USSD response or failure message; stays null if every attempt found the modem unregistered.
	 */
	private String result;
	private final Object sync = new Object();
	/**
	 * Guarded by sync; set once and never cleared, so getResult returns at once for any later
	 * caller.
	 */
	private boolean done = false;

	public UssdExecuteTask(Command cmd) {
		this.cmd = Objects.requireNonNull(cmd, "Command is null");
	}

	@Override
	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		boolean needConnect = false;
		if (conn.getState() != 1) {
			log.info("Disconnect dialup");
			conn.disconnect();
			needConnect = true;
			Thread.sleep(SLEEP_TIMEOUT);
		}
		try{
			processImpl(conn, watchDog, modem);
		} catch(DialupException | RPCException ex) {
			this.result = ex.getMessage();
			if (needConnect) {
				log.info("Start dialup connection");
				conn.connect();
			}
			throw ex;
		} finally {
			synchronized (sync) {
				this.done = true;
				sync.notifyAll();
			}
		}
		// Redial happens after waiters are released; when processImpl throws it happens before rethrowing.
		if (needConnect) {
			log.info("Start dialup connection");
			conn.connect();
		}
		log.info("Done");
	}

	public void processImpl(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		// Unregistered attempts move on without a pause. Open or modem errors pause 500 ms, and on
		// the twentieth attempt they are wrapped in a DialupException for process to handle.
		for (int i = 0; i < ATTEMPT_COUNT; ++i) {
			try {
				log.info("Try to open device. Attempt " + i);
				modem.open();
				log.info("Done, init modem");
				Api modemApi = modem.getApi();
				Registration reg = modemApi.getRegistration();
				// 1 - home network, 5 - roaming
				if (reg.getState() != 1
						&& reg.getState() != 5) {
					log.error("Modem is not registred in network");
					continue;
				} else {
					log.info("Modem is registred");
				}
				int operId = modemApi.getOperatorId();
				log.info("operator-id=" + operId);
				result = modemApi.executeUssd(cmd.getParam1(),
						cmd.getParam2(), cmd.getParam3(), 5000);
				log.error("USSD-response: " + result);
				break;
			} catch (OpenException | ModemException ex) {
				log.error("Error on open modem port", ex);
				if (i == ATTEMPT_COUNT - 1) {
					throw new DialupException(ex);
				}
				Thread.sleep(ATTEMPT_PAUSE);
			} finally {
				log.info("Try to close modem");
				// Runs for every attempt, including those ended by continue or break.
				modem.close();
				log.info("Close done");
			}
		}
	}

	public String getResult() throws InterruptedException {
		synchronized (sync) {
			// Loops to guard against spurious wakeups, waiting until process has run its finally
			// block.
			while (!done) {
				sync.wait();
			}
		}
		return result;
	}
}
