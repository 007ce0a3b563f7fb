/*
 * Plays a single 200-byte movie from the references for about a second on the second-monitor
 * player, with AdvStatListener counting plays into an AdvStatHandler file. It then runs the daily
 * sender once and reads the queued statistics. The sender is taken from the executor's
 * scheduleAtFixedRate and run directly.
 */
package gardenia.core.adv.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.adv.disig.RefPlaylistProducer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import ru.softlogic.disig.app.DiSigApplication;
import ru.softlogic.disig.app.DiSigFactory;
import ru.softlogic.disig.impl.DefaultPlayerListener;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.adv.Movie;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.system.util.PathUtils;

/**
 * The second-monitor player as DefaultTerminalApplicationV2 joins it: it plays the references'
 * movies, AdvStatListener counts them, and the daily sender (its delay set short) queues the
 * statistics for the server.
 */
class SecondMonitorTest {

	static class Refs extends References {
		static ReferenceData data() {
			return data;
		}
	}

	@Test
	void playedMoviesAreCountedAndSent() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("disig").toString());
		File movie = PathUtils.getFilePath("/content/ad/m.mp4");
		movie.getParentFile().mkdirs();
		Files.write(movie.toPath(), new byte[200]);
		Movie m = new Movie();
		m.setId(7);
		m.setUrl("m.mp4");
		m.setWeight(1);
		// Movie 7, with weight 1, is the only movie the references offer, and it points at m.mp4
		// under content/ad.
		Refs.data().setMovies(new Movie[]{m});

		AdvStatHandler ash = new AdvStatHandler(PathUtils.getFilePath("/data/adv-stat.obj"));
		DiSigApplication dsa = DiSigFactory.createApp(PathUtils.getFilePath("/disig/"));
		// The playlist listener feeds the player from the references and the stat listener records
		// what plays; both are attached before start, so the first play is counted.
		dsa.getPlayer().addPlayerListener(new DefaultPlayerListener(dsa.getPlayer(), new RefPlaylistProducer()));
		dsa.getPlayer().addPlayerListener(new AdvStatListener(ash));
		dsa.start();
		// The player runs for one second, which in this test must be enough for movie 7 to be
		// counted at least twice.
		Thread.sleep(1000);
		dsa.stop();

		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		Runnable[] sender = new Runnable[1];
		ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> scheduleAtFixedRate(Runnable r, long delay, long period, TimeUnit unit) {
				sender[0] = r;
				return null;
			}
		};
		new AdvStatLoader(ash, new ClientInterface(null, queue), ex).run();
		sender[0].run();
		AdvStatistic[] sent = queue.getAdvStatistics();
		assertTrue(sent.length > 0);
		assertEquals(7, sent[0].getId());
		assertTrue(sent[0].getCount() >= 2);
	}
}
