/*
 * Decides on each run whether a balance check is due and, if so, enqueues the same DialupTask on
 * DialupSystem. The first run always enqueues because lastTime is still 0.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.core.timer.Timer;

import org.apache.log4j.Logger;

import ru.softlogic.reference.References;

public class UssdCheckTaskGenerator implements Runnable {

	private final DialupSystem dialupSystem;
	private final DialupTask dialupTask;
	private final Logger log = LoggerId.DIALUP;
	private long lastTime;

	public UssdCheckTaskGenerator(DialupSystem dialupSystem,
			DialupTask dialupTask) {
		this.dialupSystem = dialupSystem;
		this.dialupTask = dialupTask;
	}

	@Override
	public void run() {
		long currTime = Timer.currentMin();
		if (lastTime == 0
				|| ((currTime - lastTime) > getRequestTimeout())) {
			log.info("Needs to check balance");
			lastTime = currTime;
			dialupSystem.addTask(dialupTask);
		}
	}

	private long getRequestTimeout() {
		int balanceTimeout = 4;
		if (References.getPointOptions() != null) {
			balanceTimeout = References.getPointOptions().getBalanceTimeout();
		}
		if (balanceTimeout < 6) {
			balanceTimeout = 6;
		}
		if (balanceTimeout > 168) {
			balanceTimeout = 168;
		}
		// balanceTimeout is clamped to 6..168 and then multiplied by 60. With no point options,
		// the default of 4 becomes 6, giving 360; a setting of 12 gives 720. The result is
		// compared with the Timer.currentMin difference.
		return (long)balanceTimeout * 60L;
	}
}
