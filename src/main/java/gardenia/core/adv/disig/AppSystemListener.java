/*
 * Receives DiSig player system callbacks and writes state changes, system info, log lines and
 * events to the log. A wrong message is not logged here; it goes to GuiNotifier.notifyProblemOnce
 * with a "DiSig->Wrong message" prefix.
 */
package gardenia.core.adv.disig;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

import ru.softlogic.disig.player.Event;
import ru.softlogic.disig.player.PlayerStatus;
import ru.softlogic.disig.player.SystemInfo;
import ru.softlogic.disig.player.SystemListener;

public class AppSystemListener implements SystemListener {

	private final Logger log = Logger.getLogger(AppSystemListener.class);

	/**
	 * Holds the previous status so each change is logged as old->new. The first transition is
	 * logged from New.
	 */
	private PlayerStatus last = PlayerStatus.New;

	@Override
	public void onChangeState(PlayerStatus ps) {
		log.info("Change state " + last + "->" + ps);
		// Updated after logging, so the log line shows the status being left.
		last = ps;
	}

	@Override
	public void onSystemInfo(SystemInfo si) {
		log.info(si);
	}

	@Override
	public void onLog(String message) {
		log.info(message);
	}

	@Override
	public void onEvent(Event event) {
		log.info(event);
	}

	@Override
	public void onWrongMessage(String message) {
		GuiNotifier.notifyProblemOnce("DiSig->Wrong message: " + message);
	}

}
