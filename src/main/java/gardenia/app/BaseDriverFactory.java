package gardenia.app;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.SrvSensorListener;

import java.util.List;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.io.Port;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;
import ru.softlogic.system.util.PathUtils;

/**
 * Фабрика драйверов.
 * 
 */
public abstract class BaseDriverFactory {

	/**
	 * Logger
	 */
	protected static final Logger log = LoggerId.START;

	/**
	 * Create logger with configuration
	 * 
	 * @param name
	 *            Logger name
	 * @param path
	 *            Relative path
	 * @param level
	 *            Logger level
	 * @return New Logger
	 */
	protected static Logger createLogger(String name, String path, Level level) {
		// Логгер
		Logger itemLogger = Logger.getLogger(name);
		// With additivity off, messages reach only this file and skip the appenders of parent
		// loggers.
		itemLogger.setAdditivity(false);
		itemLogger.setLevel(level);
		// log4j returns the same logger for a given name, and every call attaches another
		// appender, so call this once per name.
		DailyRollingFileAppender drfa = new DailyRollingFileAppender();

		drfa.setEncoding("UTF-8");
		drfa.setLayout(new PatternLayout("%d{ABSOLUTE} %5p [%t] %m%n"));
		drfa.setFile(PathUtils.getPath("/log/" + path + ".log"));
		// Rolled-over files get a '.yyyy-MM-dd' suffix added to the file path.
		drfa.setDatePattern("'.'yyyy-MM-dd");
		// activateOptions() must come after all setters, because it opens the file with the
		// options set so far.
		drfa.activateOptions();
		itemLogger.addAppender(drfa);
		return itemLogger;
	}

	/**
	 * Create logger with configuration
	 * 
	 * @param name
	 *            Logger name
	 * @param path
	 *            Relative path
	 * @return New Logger
	 */
	protected static Logger createLogger(String name, String path) {
		return createLogger(name, path, Level.INFO);
	}

	/**
	 * Устанавливает в драйвер слушатель сенсоров
	 * 
	 * @param device
	 *            Устройство
	 */
	protected static void setSensorListener(Device device, ClientInterface clientInterface) {
		List<Sensor> sensors = device.getSensors();
		// A null sensor list means no listeners are attached, and nothing is logged.
		if (sensors != null) {
			log.info("Driver contains " + sensors.size() + " sensor(s)");
			for (Sensor s : sensors) {
				s.addListener(new SrvSensorListener(clientInterface));
			}
		}
	}

	/**
	 * Вызывается при ошибке создания драйвера
	 */
	protected static void onCreatingError(ClientInterface clientInterface, short deviceClass, String deviceType, Port port,
			Exception ex) {
		log.error("Error on creating driver", ex);
		DeviceInfoStub di = new DeviceInfoStub(deviceClass, deviceType);
		// A null port is reported as a null port string.
		di.setPort(port != null ? port.asStr() : null);
		di.setInfo(ex.getMessage());
		clientInterface.send(di);
		// Device info is sent first, then a status of -1 for the device class.
		clientInterface.sendStatus(new DeviceStatus(deviceClass, -1));
	}

	/**
	 * Оборачивает задачу в ProtectedRunnable
	 */
	protected static Runnable _p(Runnable r) {
		return new ProtectedRunnable(r);
	}
}
