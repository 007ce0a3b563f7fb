// Stand-in for the maker's screen framework: the log tab of the service console.
package plfx.screen.utility.console;

/** Вкладка журнала. */
public class LogModule extends ConsoleModule {

	/** Действия вкладки журнала. */
	public interface Listener {
		void onClearLogs();
	}

	private final LogArea logArea = new LogArea();
	private Listener listener;

	public LogModule() {
		super("Log");
		button(1, "Clear", () -> listener.onClearLogs());
		content.getChildren().add(logArea);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public LogArea getLogArea() {
		return logArea;
	}
}
