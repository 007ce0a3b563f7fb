/*
 * Empties one cash-dispenser EmptyChannel as a background Task. execute starts the channel with
 * this object as listener, then blocks until onEvent delivers an event whose isFinalState is true.
 * onResult shows an OK or an error dialog, depending on whether the last event was Success;
 * onError shows the error dialog. In every path the given runnable runs from the dialog's
 * callback.
 */
package gardenia.module.utility.console;

import gardenia.app.id.LoggerId;
import gardenia.core.task.Task;

import java.util.Objects;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.cashdisp.EmptyChannel;
import ru.softlogic.hdw.dev.cashdisp.EmptyListener;

class ClearBoxTask extends Task implements EmptyListener {

	private static final Logger log = LoggerId.UTILITY;
	
	private final EmptyChannel emptyChannel;
	private final Runnable runnable;
	
	/**
	 * Written under the monitor by onEvent and read in execute's wait loop.
	 */
	private volatile Event event;
	
	public ClearBoxTask(EmptyChannel emptyChannel, Runnable runnable) {
		this.emptyChannel = Objects.requireNonNull(emptyChannel, "EmptyChannel is null");
		this.runnable = Objects.requireNonNull(runnable, "Runnable is null");
	}
	
	@Override
	protected String getWaitId() {
		return "wait";
	}

	@Override
	protected Object execute() throws Exception {
		log.info("Start clear box task");
		emptyChannel.empty(this);
		log.info("Wait for result");
		try {
			synchronized (this) {
				// The field is checked before each wait, so an event that arrived early is seen,
				// and non-final events or spurious wake-ups keep the loop waiting.
				while (event == null || !event.isFinalState()) {
					log.info("New event: " + event);
					wait();
				}
			}
			log.info("Success");
			return "success";
		} catch (InterruptedException ex) {
			// Sets the interrupt flag again before rethrowing, so code up the stack still sees the
			// thread as interrupted.
			Thread.currentThread().interrupt();
			throw ex;
		}
	}

	@Override
	protected void onResult(Object object) {
		log.info("Show result: " + event);
		if (event == Event.Success) {				
			Dialog.show("module/utility/console/payout_clear_ok", id -> runnable.run());
		} else {
			Dialog.show("module/utility/console/payout_clear_error", id -> runnable.run());
		}		
	}

	@Override
	protected void onError(Exception ex) {
		log.error("Error on clear payout", ex);
		Dialog.show("module/utility/console/payout_clear_error", id -> runnable.run());		
	}
	
	@Override
	public void onEvent(Event event) {
		log.info("Get event: " + event);
		synchronized (this) {
			this.event = event;
			notifyAll();
		}
	}
}
