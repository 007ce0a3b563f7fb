/*
 * Triggers the program's three self-restarts and checks that each ends through SafeReboot with the
 * expected exit code and saved cause. init routes exit codes into codes instead of ending the JVM.
 * exit waits for a code, sets SafeReboot's planned action back to -1 and reads the saved cause
 * with CauseIO. The power test replaces the executor so the requested delays are recorded and the
 * shutdown runs at once.
 */
package gardenia.core;

import static gardenia.FxDriver.idleModule;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.reboot.CauseIO;
import gardenia.core.reboot.SafeReboot;
import gardenia.module.ModuleStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import plfx.skin.Skin;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.point.PowerSchedule;
import ru.softlogic.system.util.PathUtils;

/**
 * The program's own restarts: the daily reboot (schedule.reboot), a skin change in the references
 * and the point's power schedule, each ending the program through SafeReboot with its cause.
 */
class SchedulesTest {

	/**
	 * Exit codes handed to SafeReboot's finalizator, one for each program end.
	 */
	static final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

	/**
	 * Gives the test access to the references' static data.
	 */
	static class Refs extends References {
		static ReferenceData data() {
			return data;
		}
	}

	@BeforeAll
	static void init() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("sched").toString());
		SafeReboot.setFinalizator(codes::add);
		ModuleStore.setModule(idleModule());
	}

	/** Waits for the program's end and gives the cause saved for the next start. */
	static int exit(int code) throws Exception {
		// Fails when no code arrives within 20 seconds or when the code differs.
		assertEquals(code, codes.poll(20, TimeUnit.SECONDS));
		Field planned = SafeReboot.class.getDeclaredField("action");
		planned.setAccessible(true);
		// The planned action goes back to -1 after each end, so every test plans its restart from
		// the same state.
		planned.setInt(null, -1);
		return CauseIO.readRebootAction().getCause();
	}

	@Test
	void dailyRebootRestartsWithScheduleCause() throws Exception {
		System.setProperty("schedule.reboot", "1");
		new Rebooter().run();
		assertEquals(SafeReboot.CAUSE_SCHEDULE, exit(0));
	}

	@Test
	void skinChangedInReferencesRestarts() throws Exception {
		// Each skin needs a folder with Skin.PROPERTIES; the references then name night while
		// default is in use, which restarts with CAUSE_SKIN_CHANGE.
		for (String s : new String[]{"default", "night"}) {
			File d = PathUtils.getFilePath("/gui/skin/" + s);
			d.mkdirs();
			new File(d, Skin.PROPERTIES).createNewFile();
		}
		Skin.setWorkSkin("default");
		SkinUpdater su = new SkinUpdater();
		ReferenceData data = new ReferenceData();
		data.setMenu(new Menu());
		data.getMenu().setIface("night");
		su.onReferences(data);
		assertEquals(SafeReboot.CAUSE_SKIN_CHANGE, exit(0));
	}

	@Test
	void powerScheduleShutsDownAtItsHour() throws Exception {
		Calendar next = new GregorianCalendar();
		next.add(Calendar.HOUR_OF_DAY, 1);
		PowerSchedule ps = new PowerSchedule();
		ps.setType(1);
		ps.setDays(0x7f);
		ps.setHour(next.get(Calendar.HOUR_OF_DAY));
		Point p = new Point();
		p.setPowerSchedules(List.of(ps));
		Refs.data().setPoint(p);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Milliseconds from now to the top of the next hour, the scheduled hour: at 10:45 that is
		// 15 minutes, at 10:10 it is 50.
		long left = next.getTimeInMillis() - System.currentTimeMillis();
		// the delays it asks for are recorded and shortened to nothing
		long[] asked = new long[1];
		ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> schedule(Runnable r, long delay, TimeUnit unit) {
				asked[0] = unit.toMillis(delay);
				// The scheduler's own re-run is only recorded; any other task runs with no delay.
				return r instanceof PowerScheduler ? null : super.schedule(r, 0, unit);
			}
		};
		new PowerScheduler(ex).run();
		// past 23:00 the next hour is tomorrow's, and the scheduler looks at today's hour only
		if (left < 31 * 60_000L && next.get(Calendar.HOUR_OF_DAY) > 0) {
			assertTrue(Math.abs(asked[0] - left) < 5000);
			assertEquals(SafeReboot.CAUSE_SCHEDULE, exit(SafeReboot.ACTION_TERM_SHUTDOWN));
		} else {
			assertEquals(30 * 60_000L, asked[0]);
		}
	}
}
