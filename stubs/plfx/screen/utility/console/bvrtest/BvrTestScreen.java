// Stand-in for the maker's screen framework: the bill validator test screen.
package plfx.screen.utility.console.bvrtest;

import javafx.scene.control.TextArea;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/** Тест купюроприёмника: строки событий и кнопка закрытия. */
public class BvrTestScreen implements Screen {

	/** Действие теста. */
	public interface Listener {
		void onClose();
	}

	private final FxScreenTemplate template = new FxScreenTemplate("console/bvrtest");
	private final TextArea messages = new TextArea();
	private Listener listener;

	BvrTestScreen() {
		messages.setEditable(false);
		template.getPane().setCenter(messages);
		template.button("Close", () -> listener.onClose());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void init() {
		messages.clear();
	}

	public void addMessage(String message) {
		messages.appendText(message + "\n");
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
