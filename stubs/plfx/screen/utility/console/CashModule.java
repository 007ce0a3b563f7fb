// Stand-in for the maker's screen framework: the cash tab of the service console.
package plfx.screen.utility.console;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;

/**
 * Вкладка денег: хранилища, кассеты, содержимое. Кнопки: 1/2 инкассация купюр/монет,
 * 3 пополнить, 4 инкассировать кассету, 5 и 6 опустошить, 7 инкассировать все.
 */
public class CashModule extends ConsoleModule {

	/** Действия вкладки денег. */
	public interface Listener {
		void onCashMoneyCollection();
		void onCoinMoneyCollection();
		void onRefillSelected();
		void onCollectSelected();
		void onAllCollectSelected();
		void onEmptySelected();
	}

	private final ListView<SelectorModel.Item> stores = Views.selector();
	private final ListView<SelectorModel.Item> boxes = Views.selector();
	private final TableView<TableModel.Row> storeTable = Views.table("Nominal", "Currency", "Count", "Sum");
	private final TableView<TableModel.Row> boxTable = Views.table("Nominal", "Currency", "Count", "Sum");
	private final Label dates = new Label();
	private Listener listener;

	public CashModule() {
		super("Cash");
		button(1, "Note collection", () -> listener.onCashMoneyCollection());
		button(2, "Coin collection", () -> listener.onCoinMoneyCollection());
		button(3, "Refill", () -> listener.onRefillSelected());
		button(4, "Collect box", () -> listener.onCollectSelected());
		button(7, "Collect all", () -> listener.onAllCollectSelected());
		button(5, "Empty", () -> listener.onEmptySelected());
		button(6, "Empty channel", () -> listener.onEmptySelected());
		content.getChildren().addAll(new Label("Stores"), stores, storeTable, new Label("Boxes"), boxes, dates, boxTable);
	}

	Listener listener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setStores(SelectorModel model) {
		Views.fill(stores, model);
	}

	public void setBoxes(SelectorModel model) {
		Views.fill(boxes, model);
	}

	public void setStoreContent(TableModel model) {
		Views.fill(storeTable, model);
	}

	public void setBoxContent(TableModel model, String lastEmpty, String lastRefill) {
		Views.fill(boxTable, model);
		dates.setText("Last empty: " + lastEmpty + "   Last refill: " + lastRefill);
	}
}
