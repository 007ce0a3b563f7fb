// Stand-in for the maker's screen framework: the list of a box's notes before a refill.
package plfx.screen.utility.console.encash;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;
import plfx.screen.utility.console.TableModel;
import plfx.screen.utility.console.Views;

/** Список номиналов для пополнения: добавить номинал, пополнить, отмена. */
public class EncashListScreen implements Screen {

	/** Действия списка пополнения. */
	public interface Listener {
		void onCancel();
		void onAddDenomination();
		void onRefill();
	}

	private final FxScreenTemplate template = new FxScreenTemplate("encash/list");
	private final TableView<TableModel.Row> table = Views.table("Nominal", "Currency", "Count", "Sum");
	private final Button add;
	private Listener listener;

	EncashListScreen() {
		template.getPane().setCenter(table);
		add = template.button("Add denomination", () -> listener.onAddDenomination());
		template.button("Refill", () -> listener.onRefill());
		template.button("Cancel", () -> listener.onCancel());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void init(TableModel model, boolean addEnabled) {
		Views.fill(table, model);
		add.setDisable(!addEnabled);
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
