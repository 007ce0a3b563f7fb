/*
 * Tests automatic updates against a temp home and a separate store folder laid out the way the
 * checker fetches. Reference data is filled with a point, update options whose URL is the store,
 * one banner and one movie. UpdateChecker then runs against a live UpdateHandler thread, and the
 * status passed to update() decides what each run() fetches. The test walks through an in-place
 * app update, then the content updates, then an app update that needs a restart, captured by
 * replacing SafeReboot's finalizator. Finally it writes the launcher's result file and checks that
 * StartCallable reports the update-success cause.
 */
package gardenia.core.update;

import static gardenia.FxDriver.idleModule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.StartCallable;
import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;
import gardenia.module.ModuleStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import plfx.skin.Skin;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.adv.Movie;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.updater.UpdateOptions;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.update.updater.UpdateHandler;

/**
 * The automatic update as DefaultTerminalApplicationV2 joins it: the remote status bits enable
 * app, banner and data updates, the checker fetches from a store folder by list.crc, applies, and
 * an app update that needs a restart ends the program with 17, reported on the next start.
 */
class UpdateCheckerTest {

	static class Refs extends References {
		static ReferenceData data() {
			return data;
		}
	}

	static Path store;

	/**
	 * Writes the text under the store and returns the CRC32 of its UTF-8 bytes, which becomes a
	 * banner's or movie's crc.
	 */
	static long put(String path, String text) throws Exception {
		File f = store.resolve(path).toFile();
		FileUtils.writeStringToFile(f, text, StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}

	/**
	 * Each line of list.crc holds the file's CRC32 in hex, its size in bytes and its name relative
	 * to v7/linux. For example, "5\n" is 2 bytes, so its line ends "2 update.build".
	 */
	static void list(String... names) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			File f = store.resolve("v7/linux/" + n).toFile();
			sb.append(Long.toHexString(FileUtils.checksumCRC32(f))).append(' ').append(f.length()).append(' ').append(n).append('\n');
		}
		FileUtils.writeStringToFile(store.resolve("v7/linux/list.crc").toFile(), sb.toString(), StandardCharsets.UTF_8);
	}

	static void await(Callable<Boolean> cond) throws Exception {
		// Polls up to 100 times, 100 ms apart (10 s), then asserts once more.
		for (int i = 0; i < 100 && !cond.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(cond.call());
	}

	static String home(String path) throws Exception {
		File f = PathUtils.getFilePath(path);
		// Returns null when the file is missing, so the equals checks stay false until it arrives.
		return f.isFile() ? FileUtils.readFileToString(f, StandardCharsets.UTF_8) : null;
	}

	@Test
	void statusBitsUpdateAppBannersMoviesResourcesThenRestartWith17() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("home").toString());
		store = Files.createTempDirectory("store");
		put("v7/linux/update.build", "5\n");
		put("v7/linux/res/templates/t.txt", "resource");
		list("update.build", "res/templates/t.txt");
		Banner b = new Banner();
		b.setIface("default");
		b.setUrl("b.png");
		b.setCrc(put("banners/b.png", "banner"));
		// The size is 6, the byte length of "banner" in UTF-8.
		b.setSize(6);
		Movie m = new Movie();
		m.setUrl("m.mp4");
		m.setCrc(put("ad/m.mp4", "movie"));
		Point p = new Point();
		p.setId(1);
		UpdateOptions uo = new UpdateOptions();
		uo.setUpdateUrl(store.toString());
		Refs.data().setPoint(p);
		Refs.data().setUpdateOptions(uo);
		Refs.data().setBanners(new Banner[]{b});
		Refs.data().setMovies(new Movie[]{m});
		// The work skin "default" matches the banner's iface.
		Skin.setWorkSkin("default");

		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		UpdateHandler uh = new UpdateHandler(null, LoggerId.UPDATE);
		Thread t = new Thread(uh, "SoftwareUpdater");
		t.setDaemon(true);
		t.start();
		UpdateChecker uc = new UpdateChecker(uh, new ClientInterface(null, queue));
		// This status word enables the first phase of updates.
		uc.update(0xA2);

		// first run: the app list holds only update.build, applied in place without restart
		uc.run();
		await(() -> "5\n".equals(home("/update.build")));
		// second run: the app sleeps; banners, then movies, then resources
		uc.run();
		await(() -> "resource".equals(home("/res/templates/t.txt")));
		assertEquals("banner", home("/content/banners/b.png"));
		assertEquals("movie", home("/content/ad/m.mp4"));
		// At least one queued update state must have type 2 and state 2.
		assertTrue(Arrays.stream(queue.getUpdateStates()).anyMatch(s -> s.getType() == 2 && s.getState() == 2));

		// an app file besides update.build: staged in update/app, the program exits with 17
		put("v7/linux/lib/app.jar", "new code");
		list("update.build", "res/templates/t.txt", "lib/app.jar");
		BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
		// Exit codes are collected into codes, where poll waits up to 20 s for one.
		SafeReboot.setFinalizator(codes::add);
		ModuleStore.setModule(idleModule());
		// The status is cleared first, and then only 0x2 is given, so the next run sees just that
		// bit.
		uc.update(0);
		uc.update(0x2);
		uc.run();
		assertEquals(17, codes.poll(20, TimeUnit.SECONDS));
		// The new jar is staged under update/app, not applied in place.
		assertEquals("new code", home("/update/app/lib/app.jar"));

		// the launcher moved the files and left its result: the next start reports success
		FileUtils.writeStringToFile(PathUtils.getFilePath("/data/update/result.properties"), "result=0\n", StandardCharsets.UTF_8);
		// StartCallable returns start-up events. One message must contain cause= and the name of
		// CAUSE_UPDATE_SUCCESS.
		assertTrue(new StartCallable().call().stream().map(Event::getMessage).anyMatch(s -> s.contains("cause=")
				&& s.contains(gardenia.msg.Messages.getCauseName(SafeReboot.CAUSE_UPDATE_SUCCESS))));
	}
}
