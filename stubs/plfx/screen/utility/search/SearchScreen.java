// Stand-in for the maker's screen framework: the service search screen.
package plfx.screen.utility.search;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;
import plfx.screen.menu.area.ButtonArea;
import plfx.screen.menu.button.MenuButtonInit;

/** Поиск услуги: строка запроса (каждое изменение - запрос), кнопки найденных услуг, страницы. */
public class SearchScreen implements Screen {

	private static final int BUTTONS = 8;

	private final FxScreenTemplate template = new FxScreenTemplate("utility/search");
	private final TextField request = new TextField();
	private final ButtonArea area = new ButtonArea("search", BUTTONS);
	private final Button prev;
	private final Button next;
	private SearchListener listener;
	private Locale locale;

	public SearchScreen() {
		request.textProperty().addListener((o, a, t) -> {
			if (listener != null) {
				listener.onRequest(t);
			}
		});
		template.getPane().setCenter(new VBox(8, request, area.getNode()));
		prev = template.button("<<", () -> listener.onBrowsePrev());
		next = template.button(">>", () -> listener.onBrowseNext());
		template.button("Add service", () -> listener.onAddService());
		template.button("Back", () -> listener.onExit());
	}

	public int getButtonCount() {
		return BUTTONS;
	}

	public void setCurrentLocale(Locale locale) {
		this.locale = locale;
	}

	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	public void init() {
		request.setText("");
		update(null, false, false);
	}

	public void update(List<MenuButtonInit> inits, boolean prevEnabled, boolean nextEnabled) {
		area.fill(inits != null ? inits : Collections.emptyList());
		prev.setDisable(!prevEnabled);
		next.setDisable(!nextEnabled);
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
