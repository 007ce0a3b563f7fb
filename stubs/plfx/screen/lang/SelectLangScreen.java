// Stand-in for the maker's screen framework: the language selection screen.
package plfx.screen.lang;

import java.util.List;
import java.util.Locale;

import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

import plfx.controller.lang.Lang;
import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/** Выбор языка: кнопка на язык (выбор и возврат) и "Back". */
public class SelectLangScreen implements Screen {

	private final FxScreenTemplate template = new FxScreenTemplate("selectlang");
	private final VBox box = new VBox(8);
	private List<Lang> locales;
	private Locale current;
	private SelectLangListener listener;

	public SelectLangScreen() {
		template.getPane().setCenter(box);
		template.button("Back", () -> listener.onBack());
	}

	public void setLocales(List<Lang> locales) {
		this.locales = locales;
	}

	public void setCurrentLocale(Locale current) {
		this.current = current;
	}

	public void setListener(SelectLangListener listener) {
		this.listener = listener;
	}

	public void init() {
		box.getChildren().clear();
		if (locales == null) {
			return;
		}
		for (Lang l : locales) {
			Button b = new Button(l.getName());
			b.setPrefWidth(240);
			b.setDisable(current != null && l.getCode().equals(current.getLanguage()));
			b.setOnAction(e -> {
				listener.onSelectLang(l.getCode());
				listener.onBack();
			});
			box.getChildren().add(b);
		}
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
