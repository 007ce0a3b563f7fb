package gardenia.app;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.CauseIO;
import gardenia.core.reboot.RebootAction;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

/**
 * Обработчик нажатия ALT+F4 или закрытия программным способом
 * 
 */
class ApplicationStopper implements EventHandler<WindowEvent> {

	private final TerminalApplication application;
	private final Logger log = LoggerId.APP;

	public ApplicationStopper(final TerminalApplication application) {
		this.application = application;
	}

	@Override
	public void handle(WindowEvent t) {

		// This is the stage's on-hidden handler, so it also runs when the window is closed from
		// code, not only by ALT+F4.
		log.info("Process ALT+F4");

		// Stop is attempted only in state 2 or 3; in any other state, closing the window has no
		// effect here.
		if (application.getState() == 2
				|| application.getState() == 3) {
			log.info("App in run state, process stop");

			// Перезагрузка, приравненная к выходу из программы по ALT+F4
			CauseIO.saveRebootAction(new RebootAction(0, 10));
			// Фиксируем код перезагрузки как 0, установки – 10
			application.stop(0);
		} else {
			log.info("App in wrong state, nothing todo");
		}
	}
}
