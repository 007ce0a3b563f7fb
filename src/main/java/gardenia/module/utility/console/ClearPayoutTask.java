/*
 * Clears a PayoutModule as a background Task. execute reads and logs the module's counts, sends
 * clear with this object as ClearListener, and blocks until onFinish sets the finished flag.
 * onResult then shows the OK dialog and onError the error dialog; each then runs the given
 * runnable.
 */
package gardenia.module.utility.console;

import gardenia.app.id.LoggerId;
import gardenia.core.task.Task;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashacc.ClearListener;
import ru.softlogic.hdw.dev.cashacc.PayoutModule;

class ClearPayoutTask extends Task implements ClearListener {

	private PayoutModule pm;
	private Runnable runnable;
	private final Logger log = LoggerId.UTILITY;
	/**
	 * Guarded by this object's monitor; set by onFinish and checked before waiting, so a finish
	 * that arrives before execute reaches wait does not leave it blocked.
	 */
	private boolean finished;

	public ClearPayoutTask(PayoutModule pm, Runnable runnable) {
		// Both arguments are required; a null fails at construction instead of later inside the
		// task.
		if (pm == null) {
			throw new NullPointerException("PayoutModule is null");
		}
		if (runnable == null) {
			throw new NullPointerException("Runnable is null");
		}
		this.pm = pm;
		this.runnable = runnable;
	}

	@Override
	protected String getWaitId() {
		return "wait";
	}

	@Override
	protected Object execute() throws Exception {
		log.info("Start clear payout task");
		Map<Denomination, Integer> counts = pm.getCounts();
		log.info("Counts: " + counts);
		if (!counts.isEmpty()) {
			log.info("Add it to cash box");
			for (Denomination d : counts.keySet() ) {
				int count = counts.get(d);
			}
		}
		log.info("Send clear command");
		pm.clear(this);
		log.info("Wait for result");
		try {
			synchronized (this) {
				if (!finished) {
					wait();
				}	
			}
			log.info("Success");
			return "success";
		} catch (InterruptedException ex) {
			// Sets the interrupt flag again before rethrowing the interruption.
			Thread.currentThread().interrupt();
			throw ex;
		}
	}
	
	@Override
	protected void onResult(Object object) {
		Dialog.show("module/utility/console/payout_clear_ok");
		runnable.run();
	}
	
	@Override
	protected void onError(Exception ex) {
		log.error("Error on clear payout", ex);
		Dialog.show("module/utility/console/payout_clear_error");
		runnable.run();
	}

	@Override
	public void onFinish() {
		synchronized (this) {
			finished = true;
			notifyAll();
		}
	}	
}
