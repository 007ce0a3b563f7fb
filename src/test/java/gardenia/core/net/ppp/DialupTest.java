/*
 * Builds the modem and the dial-up system from an emulated modem configuration that reports a
 * balance of 55.00. The scheduler runs each fixed-delay task at once and then hourly, so the
 * balance check starts immediately. A semaphore listener counts connects. The test waits for the
 * first connect and checks the queued balance, then moves the program clock and feeds network
 * errors to NetworkObserver2 to force a redial and a second connect.
 */
package gardenia.core.net.ppp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.PaylogicResources;
import gardenia.core.hdw.modem.DialupDriverFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import ru.softlogic.config.add.DialupSettings;
import ru.softlogic.hdw.dev.modem.ModConfiguration;
import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.system.util.PathUtils;

/**
 * Dial-up as DefaultTerminalApplicationV2 builds it: the SIM balance check (its delay set short)
 * drops the link, asks the modem and queues the modem state, then redials; three network errors
 * in a row force a redial; each connect reaches the listeners (the queue agent's wake-up).
 */
class DialupTest {

	@Test
	void balanceCheckAndRedialOnNetworkErrors() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("dialup").toString());
		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		ClientInterface client = new ClientInterface(null, queue);
		String xml = "<mod enable=\"true\" type=\"emul\" port=\"emul\"><option name=\"balance\" value=\"55.00\"/></mod>";
		ModConfiguration mc = new ModConfiguration(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		Modem modem = DialupDriverFactory.createModem(mc, client);
		PaylogicResources resources = new PaylogicResources();
		// Whatever delay and period are requested, the task runs at once and then every hour, so
		// within this test it runs only once.
		ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> scheduleWithFixedDelay(Runnable r, long delay, long period, TimeUnit unit) {
				return super.scheduleWithFixedDelay(r, 0, 1, TimeUnit.HOURS);
			}
		};
		DialupSystem ds = DialupDriverFactory.createDialupSystem(new DialupSettings("internet"), null, modem, client,
				resources, scheduler);
		// Each afterConnect releases one permit, and each tryAcquire waits for one more connect.
		Semaphore connects = new Semaphore(0);
		ds.addListener(new DialupSystemListener() {
			public void afterConnect() {
				connects.release();
			}
			public void afterDisconnect() {
			}
			public void onError(Exception ex) {
			}
		});
		resources.getThreads().forEach(Thread::start);

		assertTrue(connects.tryAcquire(15, TimeUnit.SECONDS));
		assertEquals("55.00", queue.getModemState().getBalance());

		// the program's clock (TimerThread) past the 90 s between two redials
		java.lang.reflect.Field clock = gardenia.core.timer.Timer.class.getDeclaredField("current");
		// The field is static, so setLong takes null as its target.
		clock.setAccessible(true);
		clock.setLong(null, 1000L);
		NetworkObserver2 no = new NetworkObserver2(ds);
		// Four error reports in a row, one more than the three the class comment names.
		for (int i = 0; i < 4; i++) {
			no.update(true);
		}
		// A second permit means the system reconnected after the redial.
		assertTrue(connects.tryAcquire(20, TimeUnit.SECONDS));
		resources.getThreads().forEach(Thread::interrupt);
		scheduler.shutdownNow();
	}
}
