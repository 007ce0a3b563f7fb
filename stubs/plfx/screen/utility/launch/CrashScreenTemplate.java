// Stand-in for the maker's screen framework: the last-resort crash screen.
package plfx.screen.utility.launch;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import org.apache.commons.lang3.exception.ExceptionUtils;

import plfx.screen.FxScreenTemplate;

/** Экран аварии: текст ошибки и те же действия, что у экрана ошибки запуска. */
public class CrashScreenTemplate {

	private final Throwable error;
	private final LaunchErrorScreen screen;

	CrashScreenTemplate(Throwable error, ErrorScreenListener listener, String password) {
		this.error = error;
		screen = new LaunchErrorScreen(password);
		screen.setListener(listener);
	}

	public void init() {
		FxScreenTemplate t = screen.getTemplate();
		for (Label l : new Label[] {(Label) t.getElements().get(0), (Label) t.getElements().get(1)}) {
			l.setText(l.getText().replace("$cause", "crash").replace("$trace", ExceptionUtils.getStackTrace(error)));
		}
	}

	public Pane getPane() {
		return screen.getTemplate().getPane();
	}
}
