// Stand-in for the maker's screen framework: the pane of one screen with its texts and ad places.
package plfx.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import plfx.adv.AdPlace;
import plfx.msg.screen.ScreenProcessor;

/**
 * Шаблон экрана: панель (заголовок сверху, содержимое в центре, кнопки и реклама снизу),
 * тексты, заполняемые по данным сеанса, и рекламные места.
 */
public class FxScreenTemplate {

	private final String id;
	private final BorderPane pane = new BorderPane();
	protected final VBox top = new VBox(6);
	protected final FlowPane buttons = new FlowPane(8, 8);
	private final List<AdPlace> adPlaces = new ArrayList<>();
	private final List<Labeled> elements = new ArrayList<>();
	private ResourceBundle defaultBundle;
	private Runnable onRefresh;

	public FxScreenTemplate(String id) {
		this.id = id;
		pane.setPadding(new Insets(12));
		pane.setTop(top);
		VBox bottom = new VBox(8, buttons);
		buttons.setAlignment(Pos.CENTER);
		pane.setBottom(bottom);
		pane.getStyleClass().add("screen");
		pane.setId(id);
	}

	public String getId() {
		return id;
	}

	public BorderPane getPane() {
		return pane;
	}

	/** Верх экрана (заголовок). */
	public VBox getTop() {
		return top;
	}

	public List<AdPlace> getAdPlaces() {
		return adPlaces;
	}

	public List<Labeled> getElements() {
		return elements;
	}

	public ResourceBundle getDefaultBundle() {
		return defaultBundle;
	}

	public void setDefaultBundle(ResourceBundle defaultBundle) {
		this.defaultBundle = defaultBundle;
	}

	/** Текст, заполняемый по данным сеанса ($item). */
	public Label text(String source) {
		Label l = new Label(source);
		l.setWrapText(true);
		elements.add(l);
		return l;
	}

	/** Кнопка внизу экрана. */
	public Button button(String source, Runnable action) {
		Button b = new Button(source);
		b.setMinWidth(120);
		b.setOnAction(e -> action.run());
		elements.add(b);
		buttons.getChildren().add(b);
		return b;
	}

	public void addAdPlace(AdPlace place) {
		adPlaces.add(place);
		((VBox) pane.getBottom()).getChildren().add(place.getNode());
	}

	public void setOnRefresh(Runnable onRefresh) {
		this.onRefresh = onRefresh;
	}

	/** Заполнить тексты заново и обновить содержимое. */
	public void refresh() {
		if (onRefresh != null) {
			onRefresh.run();
		}
		ScreenProcessor.process(this);
	}

	@Override
	public String toString() {
		return "Template{" + id + "}";
	}
}
