// Stand-in for the maker's screen framework: page buttons of a paged button area.
package plfx.controller.page;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

/** Кнопки страниц; нажатие передаёт номер страницы. */
public class PageController {

	private final HBox box = new HBox(4);
	private PageListener listener;

	public HBox getNode() {
		return box;
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public void init(int pageCount, int pageNo) {
		box.getChildren().clear();
		if (pageCount < 2) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			int n = i;
			Button b = new Button(String.valueOf(i + 1));
			b.setDisable(i == pageNo);
			b.setOnAction(e -> {
				if (listener != null) {
					listener.onPage(n);
				}
			});
			box.getChildren().add(b);
		}
	}
}
