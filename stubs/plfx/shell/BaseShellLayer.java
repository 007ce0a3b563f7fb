// Stand-in for the maker's screen framework: one layer of the shell shown over the screen.
package plfx.shell;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/** Слой поверх экрана: затемнение и окно в центре. */
public class BaseShellLayer {

	private final LayerType type;
	private final String name;
	private final StackPane pane = new StackPane();

	public BaseShellLayer(Shell shell, LayerType type, String name) {
		this.type = type;
		this.name = name;
		pane.setBackground(new Background(new BackgroundFill(Color.rgb(0, 0, 0, 0.4), null, null)));
		pane.setVisible(false);
		pane.setId(name);
		shell.addLayer(this);
	}

	public LayerType getType() {
		return type;
	}

	StackPane getPane() {
		return pane;
	}

	/** Показать содержимое в окне слоя. */
	public void show(Node content) {
		VBox box = new VBox(content);
		box.setMaxSize(VBox.USE_PREF_SIZE, VBox.USE_PREF_SIZE);
		box.setPadding(new Insets(16));
		box.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
		box.getStyleClass().add("layer-" + type.name().toLowerCase());
		pane.getChildren().setAll(box);
		pane.setVisible(true);
	}

	public void hide() {
		pane.getChildren().clear();
		pane.setVisible(false);
	}

	@Override
	public String toString() {
		return name;
	}
}
