// Stand-in for the maker's screen framework: the modem tab of the service console.
package plfx.screen.utility.console;

/** Вкладка модема. */
public class ModemModule extends ConsoleModule {

	/** Действия вкладки модема. */
	public interface Listener {
		void onReadAllSms();
		void onRemoveAllSms();
		void onSendRequest();
		void onModemText();
		void onModemRequest();
	}

	private Listener listener;

	public ModemModule() {
		super("Modem");
		button(1, "Read all SMS", () -> listener.onReadAllSms());
		button(2, "Remove all SMS", () -> listener.onRemoveAllSms());
		button(3, "Send request", () -> listener.onSendRequest());
		button(4, "Modem text", () -> listener.onModemText());
		button(5, "Modem request", () -> listener.onModemRequest());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
