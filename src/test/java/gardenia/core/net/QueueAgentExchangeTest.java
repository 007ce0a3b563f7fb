/*
 * Runs the real exchange against a copy of the file-based processing-server stub in a temp home.
 * The setup has a WS connector, a QueueAgent thread that moves queue data to and from the server,
 * and a CommandLauncher thread that executes the fetched commands. All of this state is static and
 * built once. The tests watch for asynchronous outcomes through the server's exchange.log, the
 * saved references file and the listener counter, waiting with await. A command file placed in the
 * stub before start-up is fetched, stored, executed and confirmed.
 */
package gardenia.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.cmd.CommandLauncher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.softlogic.config.add.ServerProfile;
import ru.softlogic.reference.References;
import ru.softlogic.reference.ReferencesIO;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ConnectorFactory;
import ru.softlogic.srv.connector.ConnectorType;
import ru.softlogic.srv.connector.ServerInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.srv.utils.NetworkUtils;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;

/**
 * The exchange as DefaultTerminalApplicationV2.createConnector joins it, against a temp copy of
 * the processing-server stand-in in a temp home.
 */
class QueueAgentExchangeTest {

	static Path home;
	static File server;
	static SetDataStore<Command> commands;
	static ClientInterface client;
	static QueueAgent agent;
	static Thread agentThread;
	static Thread launcherThread;
	/**
	 * Counts reference-load notifications. It is an AtomicInteger because the listener is called
	 * from another thread and read by the test thread.
	 */
	static final AtomicInteger notified = new AtomicInteger();

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("home");
		System.setProperty("app.home", home.toString());
		System.setProperty("cmdlaucher.delay", "10");
		server = new File(home.toFile(), "server");
		FileUtils.copyDirectory(new File("stubs/processing-server"), server);
		// The stub serves this file as a ClearUpdate command with two parameters.
		// commandFileReachesLauncher finds both of them in the log.
		Files.write(new File(server, "commands/c1.properties").toPath(),
				"type=ClearUpdate\nparam1=first\nparam2=second\n".getBytes(StandardCharsets.UTF_8));
		// The listener is registered before the agent starts, so the first reference load is
		// counted.
		ReferencesIO.addListener(data -> notified.incrementAndGet());

		commands = new SetDataStore<>(new SimpleSerializator(PathUtils.getFilePath("/data/commands.obj")));
		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		ServerInterface si = ConnectorFactory.createConnector(ConnectorType.WS,
				NetworkUtils.getConnConfiguration(new ServerProfile("1", 1, "server"), PathUtils.getFilePath("/key/")),
				null, "test", 1, () -> 0, () -> "test");
		// The client and the agent share one queue, so an event the client sends is picked up by
		// the agent.
		client = new ClientInterface(si, queue);
		agent = new QueueAgent(queue, commands, si);
		// The agent observes the connector's remote status and reference version.
		si.addRemoteStatusObserver(agent);
		si.addRefVersionObserver(agent);
		agentThread = new Thread(agent, "QueueAgentThread");
		agentThread.start();
		launcherThread = new Thread(new CommandLauncher(commands, client, null), "CommandLauncher");
		launcherThread.start();
	}

	@AfterAll
	static void stop() throws Exception {
		agentThread.interrupt();
		launcherThread.interrupt();
		// The interrupts come first, then each join waits at most 5 s.
		agentThread.join(5000);
		launcherThread.join(5000);
	}

	static void await(Callable<Boolean> cond) throws Exception {
		// The loop checks up to 120 times, 500 ms apart (60 s). The final assertTrue checks once
		// more, so a condition that never holds fails the test.
		for (int i = 0; i < 120 && !cond.call(); i++) {
			Thread.sleep(500);
		}
		assertTrue(cond.call());
	}

	static String log() throws Exception {
		File f = new File(server, "exchange.log");
		// When there is no log yet, this returns an empty string, so every contains check is
		// false.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	void referencesAreFetchedSavedAndNotified() throws Exception {
		await(() -> PathUtils.getFilePath("/data/references.pst").isFile() && notified.get() > 0);
		// These counts, 4 menu types and 1 server user, come from the stub's reference data.
		assertEquals(4, References.getMenu().getTypes().length);
		assertEquals(1, References.getServerUsers().length);
	}

	@Test
	void eventReachesServerLog() throws Exception {
		client.sendEvent(new Event(EventType.Warning, "test-event-42"));
		// wakeup asks the agent to exchange now, so the event goes out without waiting.
		agent.wakeup();
		await(() -> log().contains("sendEvents") && log().contains("test-event-42"));
	}

	@Test
	void commandFileReachesLauncher() throws Exception {
		await(() -> log().contains("commandConfirm"));
		// (?s) lets . match newlines. The log must show getReferences, then the ClearUpdate
		// command with both parameters in that order.
		assertTrue(log().matches("(?s).*getReferences.*type=ClearUpdate.*param1=first, param2=second.*"));
		assertTrue(log().matches("(?s).*commandConfirm CommandResult\\{id=\\d+, type=Ok.*"));
		// Once the command has been executed, no ClearUpdate command remains in the store.
		assertTrue(commands.getAll().stream().noneMatch(c -> c.getType() == CommandType.ClearUpdate));
	}
}
