/*
 * Creates the optional dial-up devices one at a time. createModem and createWatchdog return a
 * driver only when its configuration is present and enabled and creation succeeds; otherwise they
 * return null after logging or reporting. createDialupSystem takes those results, either of which
 * may be null, and builds the system only when a connection name is set. The dashed log lines mark
 * the start of each creation step.
 */
package gardenia.core.hdw.modem;

import gardenia.app.BaseDriverFactory;
import gardenia.app.PaylogicResources;
import gardenia.core.net.ppp.DialupSystem;
import gardenia.core.net.ppp.UssdCheckTask;
import gardenia.core.net.ppp.UssdCheckTaskGenerator;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.softlogic.config.add.DialupSettings;
import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.modem.ModConfiguration;
import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.modem.ModemFactory;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.hdw.dev.watchdog.WatchDogFactory;
import ru.softlogic.hdw.dev.watchdog.WdtConfiguration;
import ru.softlogic.ppp.ConnectionManager;
import ru.softlogic.srv.connector.ClientInterface;

/**
 * Фабрика модема, сторожевого таймера и системы dial-up соединения.
 * Каждое устройство необязательно: при отсутствии или ошибке возвращается null.
 */
public class DialupDriverFactory extends BaseDriverFactory {

	private DialupDriverFactory() {
	}

	/**
	 * Создание модема.
	 * @return модем или null.
	 */
	public static Modem createModem(ModConfiguration conf, ClientInterface clientInterface) {
		log.info("-------------------------------------------------------------------------------");
		// A missing configuration is treated the same as a disabled one.
		if (conf != null && conf.isEnable()) {
			log.info("Try to create modem, type=" + conf.getType() + ", port=" + conf.getPort());
			try {
				Modem modem = ModemFactory.createModem(conf.getType(), conf.getPort(), conf.getOptions(),
						createLogger("modem", "add/dev-modem"));
				log.info("Modem created");
				return modem;
			} catch (CreatingException ex) {
				// A creation failure is reported through onCreatingError with this device's code,
				// type and port. The method then falls through to return null instead of throwing.
				onCreatingError(clientInterface, (short) 6, conf.getType(), conf.getPort(), ex);
			}
		} else {
			log.info("Modem is not active");
		}
		return null;
	}

	/**
	 * Создание сторожевого таймера.
	 * @return сторожевой таймер или null.
	 */
	public static WatchDog createWatchdog(WdtConfiguration conf, ClientInterface clientInterface,
			PaylogicResources resources) {
		log.info("-------------------------------------------------------------------------------");
		if (conf != null && conf.isEnable()) {
			log.info("Try to create watchdog, type=" + conf.getType() + ", port=" + conf.getPort());
			try {
				WatchDog wd = WatchDogFactory.createWatchDog(conf.getType(), conf.getPort(),
						createLogger("watchdog", "add/dev-watchdog"));
				log.info("Watchdog created");
				return wd;
			} catch (CreatingException ex) {
				// Handled the same way as the modem, with the watchdog's own device code.
				onCreatingError(clientInterface, (short) 5, conf.getType(), conf.getPort(), ex);
			}
		} else {
			log.info("Watchdog is not active");
		}
		return null;
	}

	/**
	 * Создание системы dial-up соединения. Поток системы добавляется в ресурсы,
	 * при наличии модема ежеминутно проверяется необходимость запроса баланса.
	 * @return система или null, если dial-up не настроен.
	 */
	public static DialupSystem createDialupSystem(DialupSettings dialup, WatchDog watchDog, Modem modem,
			ClientInterface clientInterface, PaylogicResources resources,
			ScheduledExecutorService scheduler) {
		log.info("-------------------------------------------------------------------------------");
		// An empty connection name turns dial-up off. A name made only of spaces is not treated as
		// empty here.
		if (dialup == null || dialup.getConnection() == null || dialup.getConnection().isEmpty()) {
			log.info("Dialup is not configured");
			return null;
		}
		log.info("Create dialup system, connection=" + dialup.getConnection());
		DialupSystem ds = new DialupSystem(new ConnectionManager(), dialup.getConnection(), watchDog, modem);
		// The system's thread is only added to resources here; this method does not start it.
		resources.getThreads().add(new Thread(ds, "DialupSystem"));
		// Balance checks need the modem, so nothing is scheduled without one. With a modem, the
		// first check runs one minute after this call, and each later check runs one minute after
		// the previous one ends.
		if (modem != null) {
			scheduler.scheduleWithFixedDelay(_p(new UssdCheckTaskGenerator(ds, new UssdCheckTask(clientInterface))),
					1, 1, TimeUnit.MINUTES);
		}
		return ds;
	}
}
