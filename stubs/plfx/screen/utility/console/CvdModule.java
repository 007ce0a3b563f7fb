// Stand-in for the maker's screen framework: the card dispenser tab of the service console.
package plfx.screen.utility.console;

/** Вкладка диспенсера карт. */
public class CvdModule extends ConsoleModule {

	/** Действия вкладки диспенсера карт. */
	public interface Listener {
		void onCvdAdd();
		void onCvdRemove();
		void onCvdBoxClear();
		void onCvdRejectBoxClear();
		void onCvdTest();
	}

	private Listener listener;

	public CvdModule() {
		super("CVD");
		button(1, "Add cards", () -> listener.onCvdAdd());
		button(2, "Remove cards", () -> listener.onCvdRemove());
		button(3, "Clear box", () -> listener.onCvdBoxClear());
		button(4, "Clear reject box", () -> listener.onCvdRejectBoxClear());
		button(5, "Test", () -> listener.onCvdTest());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
