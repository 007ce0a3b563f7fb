// Stand-in for the maker's screen framework: the collections tab of the service console.
package plfx.screen.utility.console;

import javafx.scene.control.TableView;

/** Вкладка инкассаций: запрос списка и таблица; выбор строки выполняет её действие. */
public class CollectionModule extends ConsoleModule {

	/** Действия вкладки инкассаций. */
	public interface Listener {
		void onCollectionsRequest();
	}

	private final TableView<TableModel.Row> table = Views.table("Device", "Box", "Id", "Type", "Date", "Sums");
	private Listener listener;

	public CollectionModule() {
		super("Collections");
		button(1, "Request collections", () -> listener.onCollectionsRequest());
		content.getChildren().add(table);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCollections(TableModel model) {
		Views.fill(table, model);
	}
}
