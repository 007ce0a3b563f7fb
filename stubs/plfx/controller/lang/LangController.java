// Stand-in for the maker's screen framework: the row of language buttons of a template.
package plfx.controller.lang;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

/** Кнопки языков; нажатие передаёт код языка. */
public class LangController {

	private final HBox box = new HBox(4);
	private final Consumer<String> onSelect;

	public LangController(Consumer<String> onSelect) {
		this.onSelect = onSelect;
	}

	public HBox getNode() {
		return box;
	}

	public void init(Lang current, List<Lang> langs) {
		box.getChildren().clear();
		if (langs == null || langs.size() < 2) {
			return;
		}
		for (Lang l : langs) {
			Button b = new Button(l.getName());
			b.setDisable(current != null && l.getCode().equals(current.getCode()));
			b.setOnAction(e -> {
				box.getChildren().forEach(n -> n.setDisable(n == b));
				onSelect.accept(l.getCode());
			});
			box.getChildren().add(b);
		}
	}
}
