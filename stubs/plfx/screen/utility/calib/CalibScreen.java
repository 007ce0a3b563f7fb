// Stand-in for the maker's screen framework: the touch calibration screen.
package plfx.screen.utility.calib;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/** Калибровка касанием: нажаты все четыре угловые метки - успех; "Cancel" - отмена. */
public class CalibScreen implements Screen {

	private final FxScreenTemplate template = new FxScreenTemplate("utility/calib");
	private final Button[] marks = new Button[4];
	private CalibListener listener;

	CalibScreen() {
		BorderPane p = new BorderPane();
		for (int i = 0; i < marks.length; i++) {
			Button b = new Button("+");
			b.setOnAction(e -> {
				b.setDisable(true);
				for (Button m : marks) {
					if (!m.isDisabled()) {
						return;
					}
				}
				listener.onSuccess();
			});
			marks[i] = b;
		}
		BorderPane top = new BorderPane(null, null, marks[1], null, marks[0]);
		BorderPane bottom = new BorderPane(null, null, marks[3], null, marks[2]);
		p.setTop(top);
		p.setBottom(bottom);
		BorderPane.setAlignment(top, Pos.CENTER);
		p.setPrefSize(600, 400);
		template.getPane().setCenter(p);
		template.getTop().getChildren().add(template.text("Touch every mark"));
		template.button("Cancel", () -> listener.onCancel());
	}

	public void setListener(CalibListener listener) {
		this.listener = listener;
	}

	public void init() {
		for (Button m : marks) {
			m.setDisable(false);
		}
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
