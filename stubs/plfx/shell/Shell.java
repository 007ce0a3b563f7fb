// Stand-in for the maker's screen framework: the window pane with the screen and its layers.
package plfx.shell;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import plfx.adv.AdPlace;
import plfx.msg.screen.ScreenProcessor;

/**
 * Оболочка: панель окна со строкой заголовка (текст "shell.title" пакета темы "shell"),
 * местом экрана, рекламным местом "shell" и слоями поверх.
 */
public class Shell {

	private final StackPane pane = new StackPane();
	private final BorderPane base = new BorderPane();
	private final List<BaseShellLayer> layers = new ArrayList<>();
	private final List<AdPlace> adPlaces = new ArrayList<>();
	private final List<Labeled> elements = new ArrayList<>();
	private final ResourceBundle defaultBundle;

	public Shell() {
		defaultBundle = ScreenProcessor.getBundle("shell");
		Label title = new Label("shell.title");
		title.getStyleClass().add("shell-title");
		elements.add(title);
		base.setTop(title);
		AdPlace place = new AdPlace("shell");
		adPlaces.add(place);
		base.setBottom(place.getNode());
		pane.getChildren().add(base);
		pane.getStyleClass().add("shell");
	}

	public StackPane getPane() {
		return pane;
	}

	public List<AdPlace> getAdPlaces() {
		return adPlaces;
	}

	public ResourceBundle getDefaultBundle() {
		return defaultBundle;
	}

	public List<Labeled> getElements() {
		return elements;
	}

	public void addBaseCss(String url) {
		pane.getStylesheets().add(url);
	}

	/** Поставить содержимое экрана. */
	public void setContent(Node node) {
		base.setCenter(node);
	}

	void addLayer(BaseShellLayer layer) {
		int i = 0;
		while (i < layers.size() && layers.get(i).getType().ordinal() <= layer.getType().ordinal()) {
			i++;
		}
		layers.add(i, layer);
		pane.getChildren().add(i + 1, layer.getPane());
	}
}
