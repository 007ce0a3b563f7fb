/*
 * Runs system commands through the command launcher the way it runs them in service. Each test
 * builds a Command, stores it, lets the launcher's handler execute it, and then reads the single
 * matching result from the file-backed queue. The queue, store and launcher are static and built
 * once in a fresh temporary app home, so every test shares them. The tests cover the disk-check
 * script, clearing the update staging folders, a firmware update that raises an event, and the
 * refusals for a null type and an expired deadline.
 */
package gardenia.core.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.FxEnvInit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.softlogic.hdw.Hardware;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDriver;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorFactory;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ProcessExecutor;
import ru.softlogic.system.util.os.OsApi;

/** Check disk, clear update, firmware update, and commands the launcher must refuse. */
class SystemCommandsTest {

	static Queue queue;
	static SetDataStore<Command> store;
	static CommandLauncher launcher;
	/**
	 * Incremented before use, so the first command gets id 1. Because the queue is shared by all
	 * tests, each command's distinct id is what lets run() pick out its own result.
	 */
	static int ids;

	@BeforeAll
	static void init() throws Exception {
		// app.home points at a new temp directory before any PathUtils path below is built.
		System.setProperty("app.home", Files.createTempDirectory("cmd").toString());
		queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		store = new SetDataStore<>(new SimpleSerializator(PathUtils.getFilePath("/data/commands.obj")));
		ClientInterface client = new ClientInterface(null, queue);
		launcher = new CommandLauncher(store, client, null);
		FxEnvInit.setConnector(client);
		// A real ProcessExecutor is installed, so CheckDisk actually runs the shell script the
		// test writes.
		OsApi.getInstance().setExecutor(new ProcessExecutor());
	}

	/** Runs a command as the launcher does and returns its only result. */
	static CommandResult run(CommandType type, Date till) {
		Command cmd = new Command();
		cmd.setId(++ids);
		cmd.setType(type);
		cmd.setExecuteTill(till);
		// The command is added to the store before it runs. The assertion after execute then shows
		// that the handler itself removes it.
		store.add(cmd);
		launcher.createHandler(cmd).execute(cmd);
		assertFalse(store.getAll().contains(cmd));
		CommandResult[] res = Arrays.stream(queue.getCommandResults()).filter(r -> r.getId() == cmd.getId())
				.toArray(CommandResult[]::new);
		// Exactly one result must carry this id. Zero would mean the handler reported nothing, and
		// two would mean it reported twice.
		assertEquals(1, res.length);
		return res[0];
	}

	static Date tomorrow() {
		// The deadline is one day ahead (24 × 3,600,000 ms = 86,400,000 ms), so these commands
		// never take the Timeout branch.
		return new Date(System.currentTimeMillis() + 24 * 3600_000L);
	}

	@Test
	void checkDiskRunsTheHelperScript() throws Exception {
		// With no /bin/disk-check.sh in the temp home yet, CheckDisk must come back as Error.
		assertEquals(CommandResultType.Error, run(CommandType.CheckDisk, tomorrow()).getType());
		File script = PathUtils.getFilePath("/bin/disk-check.sh");
		script.getParentFile().mkdirs();
		// The script touches a file named checked beside itself. The Ok result together with that
		// marker file shows the script really ran.
		Files.write(script.toPath(), "touch \"$(dirname \"$0\")/checked\"\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(CommandResultType.Ok, run(CommandType.CheckDisk, tomorrow()).getType());
		assertTrue(PathUtils.getFilePath("/bin/checked").isFile());
	}

	@Test
	void clearUpdateEmptiesStagingFolders() throws Exception {
		PathUtils.getFilePath("/update/app/lib").mkdirs();
		PathUtils.getFilePath("/update/res").mkdirs();
		// A one-byte file makes /update/res non-empty, so the command has to remove folders that
		// have contents.
		Files.write(PathUtils.getFilePath("/update/res/a.txt").toPath(), new byte[1]);
		assertEquals(CommandResultType.Ok, run(CommandType.ClearUpdate, tomorrow()).getType());
		// The folders themselves must be gone, not merely emptied.
		assertFalse(PathUtils.getFilePath("/update/app").exists());
		assertFalse(PathUtils.getFilePath("/update/res").exists());
	}

	@Test
	void firmwareUpdateReportsUpdateEvent() throws Exception {
		File fw = PathUtils.getFilePath("/data/firmware/");
		fw.mkdirs();
		// A 512-byte image named bv.bin is placed in the folder that Hardware.setFirmwarePath is
		// given.
		Files.write(new File(fw, "bv.bin").toPath(), new byte[512]);
		Hardware.setFirmwarePath(fw);
		CashAcceptorDriver driver = CashAcceptorFactory.createBillDriver("emul", null, Map.of("notes", "10,50"), "RUB",
				Logger.getLogger("test"));
		// The emulator's threads must be running for the acceptor to act on the update.
		driver.getThreads().forEach(Thread::start);
		FxEnvInit.setBillValidator(driver.getCashAcceptor());
		assertEquals(CommandResultType.Ok, run(CommandType.UpdateFirmware, tomorrow()).getType());
		// The Ok result arrives before the event does, so the test polls for up to 50 × 100 ms = 5
		// s for the first queued event.
		for (int i = 0; i < 50 && queue.getEvents().length == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(EventType.Update, queue.getEvents()[0].getType());
		driver.getThreads().forEach(Thread::interrupt);
	}

	@Test
	void unknownTypeAndLateCommandAreRefused() {
		// A null type gives BadParams. A deadline at the epoch (new Date(0)) has already passed,
		// so Reboot gives Timeout.
		assertEquals(CommandResultType.BadParams, run(null, tomorrow()).getType());
		assertEquals(CommandResultType.Timeout, run(CommandType.Reboot, new Date(0)).getType());
	}
}
