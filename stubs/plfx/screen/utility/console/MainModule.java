// Stand-in for the maker's screen framework: the main tab of the service console.
package plfx.screen.utility.console;

import javafx.scene.control.ProgressBar;

/**
 * Главная вкладка. Номера кнопок: 0 закрыть меню, 1 калибровка, 2 баланс, 3 закрыть ПО,
 * 4 обновление по сети, 5 обновление с носителя, 6 свернуть, 7 выключить, 8 перезагрузить,
 * 9 перезапустить ПО, 10 конфигуратор, 11 проверка связи, 12 проверка принтера, 13 панель
 * управления, 14 обновление Java, 15 экранная клавиатура, 16/17 инкассация купюр/монет
 * (вкладки cash), 18 тест купюроприёмника.
 */
public class MainModule extends ConsoleModule {

	/** Действия главной вкладки. */
	public interface Listener {
		void onCloseConsole();
		void onRestartSoftware();
		void onRestartTerminal();
		void onShutdownSoftware();
		void onShutdownTerminal();
		void onRunConfigurator();
		void onUpdateFromNetwork();
		void onUpdateFromMedia();
		void onCheckConnection();
		void onCheckPrinter();
		void onRequestBalance();
		void onMinimizeWindow();
		void onJavaUpdate();
		void onCalibValidate();
		void onOpenPanel();
		void onOpenScreenKeyboard();
		void onTestBillValidator();
	}

	private final ProgressBar progressBar = new ProgressBar(0);
	private Listener listener;

	public MainModule(CashModule cash) {
		super("Main");
		button(0, "Close menu", () -> listener.onCloseConsole());
		button(16, "Note collection", () -> cash.listener().onCashMoneyCollection());
		button(17, "Coin collection", () -> cash.listener().onCoinMoneyCollection());
		button(1, "Calibrate validator", () -> listener.onCalibValidate());
		button(18, "Test bill validator", () -> listener.onTestBillValidator());
		button(2, "Balance", () -> listener.onRequestBalance());
		button(11, "Test network", () -> listener.onCheckConnection());
		button(12, "Test printer", () -> listener.onCheckPrinter());
		button(4, "Update from network", () -> listener.onUpdateFromNetwork());
		button(5, "Update from media", () -> listener.onUpdateFromMedia());
		button(14, "Java update", () -> listener.onJavaUpdate());
		button(6, "Minimize", () -> listener.onMinimizeWindow());
		button(15, "Screen keyboard", () -> listener.onOpenScreenKeyboard());
		button(13, "Control panel", () -> listener.onOpenPanel());
		button(10, "Configurator", () -> listener.onRunConfigurator());
		button(9, "Restart software", () -> listener.onRestartSoftware());
		button(3, "Close software", () -> listener.onShutdownSoftware());
		button(8, "Reboot terminal", () -> listener.onRestartTerminal());
		button(7, "Power off terminal", () -> listener.onShutdownTerminal());
		progressBar.setMaxWidth(Double.MAX_VALUE);
		content.getChildren().add(progressBar);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
