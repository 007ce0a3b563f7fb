// Stand-in for the maker's screen framework: picks a denomination and its count for a refill.
package plfx.screen.utility.console.encash;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;
import plfx.screen.utility.console.SelectorModel;
import plfx.screen.utility.console.Views;

import ru.softlogic.input.model.field.text.NumericRangeValidator;

/** Выбор номинала и количества; количество проверяется валидатором. */
public class EncashAddScreen implements Screen {

	/** Действия добавления номинала. */
	public interface Listener {
		void onCancel();
		void onAddItem(int itemId, int count);
	}

	private final FxScreenTemplate template = new FxScreenTemplate("encash/add");
	private final ListView<SelectorModel.Item> items = Views.selector();
	private final TextField count = new TextField();
	private final Label error = new Label();
	private NumericRangeValidator validator;
	private Listener listener;

	EncashAddScreen() {
		template.getPane().setCenter(new VBox(8, items, new Label("Count"), count, error));
		template.button("Add", this::add);
		template.button("Cancel", () -> listener.onCancel());
	}

	private void add() {
		int i = items.getSelectionModel().getSelectedIndex();
		String c = count.getText().trim();
		if (i < 0 || c.isEmpty() || !c.matches("\\d+") || validator != null && !validator.validate(c)) {
			error.setText("Wrong value");
			return;
		}
		listener.onAddItem(i, Integer.parseInt(c));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void init(SelectorModel model, int defaultCount, NumericRangeValidator validator) {
		Views.fill(items, model);
		count.setText(Integer.toString(defaultCount));
		error.setText("");
		this.validator = validator;
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
