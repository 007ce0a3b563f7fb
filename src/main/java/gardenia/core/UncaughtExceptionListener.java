package gardenia.core;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

/**
 * Default handler of exceptions that escape a thread: logs them and reports them once.
 */
public class UncaughtExceptionListener implements Thread.UncaughtExceptionHandler {

	private final Logger log = LoggerId.START;

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		log.fatal("Uncaught exception in thread " + t.getName(), ex);
		GuiNotifier.notifyErrorOnce(ex.getClass().getSimpleName() + "->" + ex.getMessage());
	}
}
