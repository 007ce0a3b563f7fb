/*
 * For each CSV row, executes one command and checks three effects: the exit code reaching
 * SafeReboot's finalizator, a single Ok result in the server queue with the command removed from
 * store, and a Start event from StartCallable that names a server command as the cause.
 * ClearUpdate with its reboot flag set ends like Reboot, with 20.
 */
package gardenia.core.cmd;

import static gardenia.FxDriver.idleModule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.StartCallable;
import gardenia.core.reboot.RebootAction;
import gardenia.core.reboot.SafeReboot;
import gardenia.module.ModuleStore;
import gardenia.msg.Messages;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;

/**
 * Reboot, power off, Java update and a command marked reboot: Ok goes to the server queue, the
 * program ends through SafeReboot with the action's code, and the next start reports the cause.
 */
class SafeRebootCommandsTest {

	/**
	 * Exit codes that SafeReboot hands to the finalizator instead of ending the JVM.
	 */
	static final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
	static Queue queue;
	static SetDataStore<Command> store;
	static CommandLauncher launcher;

	@BeforeAll
	static void init() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("reboot").toString());
		queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		store = new SetDataStore<>(new SimpleSerializator(PathUtils.getFilePath("/data/commands.obj")));
		launcher = new CommandLauncher(store, new ClientInterface(null, queue), null);
		SafeReboot.setFinalizator(codes::add);
		ModuleStore.setModule(idleModule());
	}

	@ParameterizedTest
	@CsvSource({"Reboot,false,20", "PowerOff,false,21", "UpdateJava,false,24", "ClearUpdate,true,20"})
	void commandStopsProgramWithItsCode(CommandType type, boolean reboot, int code) throws Exception {
		Field planned = SafeReboot.class.getDeclaredField("action");
		planned.setAccessible(true);
		// Clears the action planned by the previous row so that each command can plan its own.
		planned.setInt(null, -1);
		Command cmd = new Command();
		// The id is unique per row even where codes repeat: Reboot and ClearUpdate both start from
		// 20*10 = 200 but add different ordinals.
		cmd.setId(code * 10 + type.ordinal());
		cmd.setType(type);
		cmd.setReboot(reboot);
		cmd.setExecuteTill(new Date(System.currentTimeMillis() + 3600_000L));
		store.add(cmd);

		launcher.createHandler(cmd).execute(cmd);

		// Waits up to 30 seconds for the code of this row's action.
		assertEquals(code, codes.poll(30, TimeUnit.SECONDS));
		assertEquals(1, Arrays.stream(queue.getCommandResults())
				.filter(r -> r.getId() == cmd.getId() && r.getType() == CommandResultType.Ok).count());
		// A finished command is removed from the store.
		assertTrue(store.getAll().isEmpty());
		// The next start's events must report the cause built from this code and
		// CAUSE_COMMAND_FROM_SERVER.
		assertTrue(new StartCallable().call().stream().anyMatch(e -> e.getType() == EventType.Start && e.getMessage()
				.equals("cause=" + Messages.getReboot(new RebootAction(code, SafeReboot.CAUSE_COMMAND_FROM_SERVER)))));
	}
}
