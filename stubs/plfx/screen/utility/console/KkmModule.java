// Stand-in for the maker's screen framework: the fiscal register tab of the service console.
package plfx.screen.utility.console;

/** Вкладка ККМ: отчёты и тестовая продажа. */
public class KkmModule extends ConsoleModule {

	/** Действия вкладки ККМ. */
	public interface Listener {
		void onZReport();
		void onXReport();
		void onZReportInMemory();
		void onTestSell();
		void onReportFromPeriod();
	}

	private Listener listener;

	public KkmModule() {
		super("KKM");
		button(1, "Z report", () -> listener.onZReport());
		button(2, "X report", () -> listener.onXReport());
		button(3, "Z report in memory", () -> listener.onZReportInMemory());
		button(4, "Test sell", () -> listener.onTestSell());
		button(5, "Report for period", () -> listener.onReportFromPeriod());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
