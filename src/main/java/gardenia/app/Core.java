/*
 * Console entry point that handles only the "shutdown" argument. It uses Commander.shutdown to
 * send the stop line to a running instance over the local command port, and it prints a usage text
 * for any other input.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;

/**
 * Ядро
 * 
 */
public class Core {

	public static void main(String[] args) {

		try {
			// The length check runs first, so an empty argument list goes to the usage branch
			// instead of failing on args[0].
			if (args.length > 0 && args[0].equals("shutdown")) {
				try {
					Commander.shutdown();
					System.out.println("Stop command is successfully sent");
				} catch (Exception ex) {
					System.out.println("Error when sending shutdown commands: " + ex.getMessage());
				}
			} else {

				// Printed for no arguments and for any first argument other than "shutdown".
				String message = "Wrong format application startup                               \n"
						+ "To start the main application type                             \n"
						+ "   java -jar TerminalDaemon.jar                                \n"
						+ "To safely stop the application                                 \n"
						+ "   java -jar TerminalDaemon.jar shutdown                       \n"
						+ "Для запуска утилиты конфигурирования                           \n"
						+ "   java -jar TerminalDaemon.jar configure                      \n"
						+ "Для сканирования устройств с консоли                           \n"
						+ "   java -jar TerminalDaemon.jar scan                           \n"
						+ "-----------------------------------------------                \n"
						+ "Developed by Example Vendor LLC:                               \n"
						+ "   http://www.vendor.example                                   \n"
						+ "   http://www.portal.example                                   \n"
						+ "   info@vendor.example                                         \n";

				System.out.println(message);
			}
		} catch (Throwable ex) {
			// Errors not handled above are logged to the START logger at info level and are not
			// rethrown.
			LoggerId.START.info("Startup error", ex);
		}
	}
}
