// Stand-in for the maker's screen framework: the service console as a tab pane.
package plfx.screen.utility.console;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.TabPane;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/**
 * Сервисное меню: вкладки main, cash, collection, log, states, KKM, CVD, modem, queue; скрытые
 * вкладки не показываются.
 */
public class ConsoleScreen implements Screen {

	private final FxScreenTemplate template = new FxScreenTemplate("console");
	private final TabPane tabs = new TabPane();
	private final CashModule cash = new CashModule();
	private final MainModule main = new MainModule(cash);
	private final CollectionModule collection = new CollectionModule();
	private final LogModule logModule = new LogModule();
	private final InfoModule info = new InfoModule();
	private final KkmModule kkm = new KkmModule();
	private final CvdModule cvd = new CvdModule();
	private final ModemModule modem = new ModemModule();
	private final QueueModule queue = new QueueModule();
	private final List<ConsoleModule> modules = Arrays.asList(main, cash, collection, logModule, info, kkm, cvd, modem, queue);

	ConsoleScreen() {
		for (ConsoleModule m : modules) {
			m.setOnTabState(this::updateTabs);
		}
		template.getPane().setCenter(tabs);
		template.setDefaultBundle(plfx.msg.screen.ScreenProcessor.getBundle("screen"));
		info.content.getChildren().add(template.text("console.state"));
		updateTabs();
	}

	private void updateTabs() {
		tabs.getTabs().clear();
		for (ConsoleModule m : modules) {
			if (m.getTabState() != ConsoleModule.State.Hide) {
				tabs.getTabs().add(m.getTab());
			}
		}
	}

	/** Открыть первую вкладку. */
	public void init() {
		tabs.getSelectionModel().selectFirst();
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}

	public MainModule getMainModule() {
		return main;
	}

	public CashModule getCashStoreModule() {
		return cash;
	}

	public CollectionModule getCollectionModule() {
		return collection;
	}

	public LogModule getLogModule() {
		return logModule;
	}

	public InfoModule getInfoModule() {
		return info;
	}

	public KkmModule getKkmModule() {
		return kkm;
	}

	public CvdModule getCvdModule() {
		return cvd;
	}

	public ModemModule getModemModule() {
		return modem;
	}

	public QueueModule getQueueModule() {
		return queue;
	}
}
