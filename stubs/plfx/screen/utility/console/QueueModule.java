// Stand-in for the maker's screen framework: the payment queue tab of the service console.
package plfx.screen.utility.console;

import java.util.List;

import javafx.scene.control.ListView;

/** Вкладка очереди платежей. */
public class QueueModule extends ConsoleModule {

	private final ListView<FinancialQueueItem> list = new ListView<>();

	public QueueModule() {
		super("Queue");
		content.getChildren().add(list);
	}

	public void setFinancialQueueItems(List<FinancialQueueItem> items) {
		list.getItems().setAll(items);
	}
}
