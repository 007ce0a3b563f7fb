package gardenia.app;

import gardenia.app.id.LoggerId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import ru.softlogic.system.util.ThreadUtil;

/**
 * Класс-слушатель внешних команд
 * 
 */
public class Commander {

	/**
	 * Порт для блокировки единственной копии приложения, а также для принятия
	 * команд
	 */
	private static final int PORT = 10555;

	/**
	 * Команда остановки
	 */
	private static final String CMD_STOP = "stop";

	/**
	 * Основное приложение
	 */
	private final TerminalApplication application;

	/**
	 * Серверный сокет
	 */
	private ServerSocket serverSocket;
	private static final Logger log = LoggerId.START;

	/**
	 * Конструктор
	 * 
	 * @param terminalApplication
	 *            Основное приложение
	 */
	public Commander(final TerminalApplication terminalApplication) {
		application = terminalApplication;
	}

	/**
	 * Запуск сервера
	 * 
	 * @throws ApplicationException
	 */
	public void startServer() throws ApplicationException {
		try {
			// Binding to loopback keeps the port local. A failed bind (port already taken) becomes
			// ApplicationException, which CoreFx treats as a second running copy.
			serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			// A daemon thread, so the listener never keeps the JVM alive by itself.
			Thread th = new Thread(new SocketListener(), "NetworkCommandListener");
			th.setDaemon(true);
			th.start();
		} catch (IOException ex) {
			// Only the IOException message is kept; the exception is not attached as cause.
			throw new ApplicationException(0, "Can't connect to port " + PORT + ", " + ex.getMessage());
		}
	}

	/**
	 * Посылает команду на остановку программы
	 * 
	 * @throws ApplicationException
	 */
	public static void shutdown() throws ApplicationException {
		Socket socket = null;
		try {
			// Sends one line and closes, without waiting for any reply.
			socket = new Socket("127.0.0.1", PORT);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			// The trailing newline lets the listener's readLine() return the command.
			bw.write(CMD_STOP + "\n");
			bw.flush();
		} catch (IOException ex) {
			throw new ApplicationException(0, ex.getMessage());
		} finally {
			IOUtils.closeQuietly(socket);
		}
	}

	/**
	 * Serves one connection at a time: it reads a single line, acts on it and closes the socket.
	 */
	private class SocketListener implements Runnable {

		@Override
		public void run() {

			// The loop ends only on interrupt. accept() does not react to interrupts, so in
			// practice the thread runs until the JVM exits.
			log.info("Start commander thread");

			/**
			 * Пока не прервано
			 */
			while (!Thread.currentThread().isInterrupted()) {
				Socket socket = null;
				try {

					log.info("Wait connection");

					// Старт слушателя
					socket = serverSocket.accept();

					log.info("Connection accepted");

					// Таймаут чтения 10 секунд
					socket.setSoTimeout(10000);

					// Считывание закрывается сокетом
					BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

					// Запись закрывается сокетом
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));

					// Считывание команды
					String cmd = br.readLine();

					// readLine() returns null when the peer closes before sending a full line.
					if (cmd != null) {

						// Если получена команда stop
						if (cmd.equals(CMD_STOP)) {
							bw.write("Stoping application");

							log.info("Stoping application");

							if (application != null) {

								// Остановка приложения
								application.stop(15);
							}
						} else {
							log.error("Received unknown command: " + cmd);
						}
					} else {
						log.error("Error on reading data");
					}
				} catch (IOException ex) {
					// A read that exceeds the 10 s timeout lands here too, as
					// SocketTimeoutException is an IOException; the loop goes on to the next
					// connection.
					log.error(ex);
				} finally {

					// Закрываем сокет в любом случае
					IOUtils.closeQuietly(socket);
				}

				// One-second pause after every connection, whether it succeeded or failed.
				ThreadUtil.sleep(1000);
			}
			// Закрываем сокет в любом случае
			IOUtils.closeQuietly(serverSocket);

			log.info("Stop commander thread");
		}
	}
}
