// Stand-in for the maker's screen framework: table and selector controls of the console.
package plfx.screen.utility.console;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/** Построение таблиц и списков выбора сервисного меню. */
public final class Views {

	private Views() {
	}

	public static TableView<TableModel.Row> table(String... titles) {
		TableView<TableModel.Row> t = new TableView<>();
		for (int i = 0; i < titles.length; i++) {
			int n = i;
			TableColumn<TableModel.Row, String> c = new TableColumn<>(titles[i]);
			c.setCellValueFactory(d -> new SimpleStringProperty(d.getValue().getProperty(n)));
			t.getColumns().add(c);
		}
		t.setPrefHeight(220);
		t.getSelectionModel().selectedItemProperty().addListener((o, a, r) -> {
			if (r != null && r.getAction() != null) {
				r.getAction().run();
			}
		});
		return t;
	}

	public static void fill(TableView<TableModel.Row> t, TableModel model) {
		t.getItems().clear();
		if (model != null) {
			t.getItems().addAll(model.getRows());
		}
	}

	public static ListView<SelectorModel.Item> selector() {
		ListView<SelectorModel.Item> l = new ListView<>();
		l.setPrefHeight(100);
		l.getSelectionModel().selectedItemProperty().addListener((o, a, i) -> {
			if (i != null && i.getAction() != null) {
				i.getAction().run();
			}
		});
		return l;
	}

	public static void fill(ListView<SelectorModel.Item> l, SelectorModel model) {
		l.getItems().setAll(model.getItems());
		if (model.getSelected() >= 0 && model.getSelected() < model.getItems().size()) {
			l.getSelectionModel().select(model.getSelected());
		}
		l.setDisable(model.isFixed());
	}
}
