/*
 * Runs each reporter once against a queue in a temp home and reads back what it queued for the
 * server: system info, disk space, events for dumps and for a missing resource, and network
 * statistics. The network loader's periodic task is taken from its executor and run directly
 * rather than on its schedule.
 */
package gardenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.disk.DiskObserver;
import gardenia.core.disk.ErrorProcessor;
import gardenia.core.net.stat.NetStatHandler;
import gardenia.core.net.stat.NetStatLoader;
import gardenia.core.system.PcInfoRunnable;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import javafx.application.Platform;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.system.util.PathUtils;

/**
 * Reports the program queues for the server by itself: system info, disk space, JVM dumps,
 * missing resources and the daily network statistics (its delay set short).
 */
class ReportsTest {

	@Test
	void reportsReachTheServerQueue() throws Exception {
		// Starts the JavaFX toolkit before any reporter runs; a JVM allows this only once.
		Platform.startup(() -> {
		});
		File home = Files.createTempDirectory("reports").toFile();
		System.setProperty("app.home", home.getPath());
		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		// Reports sent through this client land in queue, where the assertions read them.
		ClientInterface client = new ClientInterface(null, queue);

		// as deployed: the class path lies under the home
		Files.createDirectories(home.toPath().resolve("lib"));
		Files.write(home.toPath().resolve("lib/app.jar"), new byte[1]);
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", "lib/*");
		new PcInfoRunnable(queue).run();
		System.setProperty("java.class.path", classPath);
		assertNotNull(queue.getSystemInfo());
		new DiskObserver(client).run();
		assertTrue(queue.getDiskSpace() > 0);

		File older = new File(home, "hs_err_pid1.log");
		Files.write(older.toPath(), new byte[1]);
		// Backdated by a minute to make it the older of the two dumps; after ErrorProcessor it
		// must be gone, with one dump reported (count=1).
		older.setLastModified(System.currentTimeMillis() - 60_000L);
		Files.write(new File(home, "hs_err_pid2.log").toPath(), new byte[1]);
		new ErrorProcessor(client).run();
		assertFalse(older.exists());
		new ResourceErrorListener(client).onMissingResource("logo", "/gui/skin/default/img/logo.png");
		String events = Arrays.toString(Arrays.stream(queue.getEvents()).map(Event::getMessage).toArray());
		assertTrue(events.contains("error dump count=1") && events.contains("Missing resource /gui/skin/default/img/logo.png"), events);

		// One successful and one failed update are recorded before the loader reads the
		// statistics.
		NetStatHandler nsh = new NetStatHandler(PathUtils.getFilePath("/data/network/stat.obj"));
		nsh.update(true);
		nsh.update(false);
		Runnable[] sender = new Runnable[1];
		// The override keeps the runnable the loader schedules and returns null, so nothing runs
		// on a timer; sender[0] then runs once and must queue one statistics record.
		new NetStatLoader(nsh, client, new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> scheduleAtFixedRate(Runnable r, long delay, long period, TimeUnit unit) {
				sender[0] = r;
				return null;
			}
		}).run();
		sender[0].run();
		assertEquals(1, queue.getNetworkStatistics().length);
	}
}
