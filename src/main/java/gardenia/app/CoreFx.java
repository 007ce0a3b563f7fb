/*
 * JavaFX entry point that prepares runtime paths and logging and then claims the local command
 * port. After that it starts the terminal application on the primary stage. The order matters: the
 * Commander is bound before the application starts, so a second copy exits before it builds any
 * UI. The close handler is attached only after start() returns.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;

import javafx.application.Application;
import javafx.stage.Stage;

import org.apache.log4j.PropertyConfigurator;

import ru.softlogic.hdw.Hardware;
import ru.softlogic.input.model.advanced.configuration.RuntimeConfiguration;
import ru.softlogic.input.model.advanced.configuration.SoftwareType;
import ru.softlogic.system.util.PathUtils;

/**
 * JavaFX ядро
 * 
 */
public class CoreFx extends Application {

	@Override
	public void start(Stage stage) throws Exception {

		// This same instance is shared with Commander for remote stop and with ApplicationStopper
		// for window close.
		TerminalApplication application = new DefaultTerminalApplicationV2();

		// Конфигурация исполняемой программы для ПО
		RuntimeConfiguration rc = RuntimeConfiguration.getInstance();
		// The runtime paths and firmware path are set here, before the application starts and
		// reads them.
		rc.setSoftwareType(SoftwareType.Terminal);
		rc.setHomePath(PathUtils.getAppHome());
		rc.setBinPath(PathUtils.getFilePath("/bin/"));
		rc.setDsPath(PathUtils.getFilePath("/res/module/input/ds/"));
		Hardware.setFirmwarePath(PathUtils.getFilePath("/data/firmware/"));

		// Запуск логгера
		PropertyConfigurator.configure(CoreFx.class.getResource("/gardenia/log4j.properties"));

		// Запуск слушателя запросов на выключение
		Commander commander;
		try {
			commander = new Commander(application);
			commander.startServer();
		} catch (Exception ex) {
			System.out.println("Launched the second copy, exit");
			System.out.println("Reason: " + ex.getMessage());
			// System.exit does not return normally, and the return only ends the method for the
			// compiler.
			System.exit(15);
			return;
		}

		// Печать classpath в лог
		LoggerId.DEBUG.info("Classpath: " + System.getProperty("java.class.path"));

		// Запуск основного приложения
		application.start(stage);

		// Обработчик нажатия закрытия программы
		stage.setOnHidden(new ApplicationStopper(application));
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		// launch starts the JavaFX runtime, which creates a CoreFx instance and calls start() on
		// the JavaFX application thread.
		launch(args);
	}
}
