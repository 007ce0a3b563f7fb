// Stand-in for the maker's screen framework: one tab of the service console.
package plfx.screen.utility.console;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

/** Вкладка сервисного меню: кнопки с номерами и содержимое. */
public abstract class ConsoleModule {

	/** Состояние вкладки или кнопки. */
	public enum State {
		Visible, Disable, Hide
	}

	private final Tab tab;
	private State tabState = State.Visible;
	protected final VBox content = new VBox(8);
	protected final FlowPane buttons = new FlowPane(8, 8);
	private final Map<Integer, Button> buttonMap = new HashMap<>();
	private Runnable onTabState;

	protected ConsoleModule(String title) {
		tab = new Tab(title, content);
		tab.setClosable(false);
		content.getChildren().add(buttons);
	}

	Tab getTab() {
		return tab;
	}

	State getTabState() {
		return tabState;
	}

	void setOnTabState(Runnable onTabState) {
		this.onTabState = onTabState;
	}

	public void setTabState(State state) {
		tabState = state;
		tab.setDisable(state == State.Disable);
		if (onTabState != null) {
			onTabState.run();
		}
	}

	/** Кнопка с номером. */
	protected void button(int id, String text, Runnable action) {
		Button b = new Button(text);
		b.setOnAction(e -> action.run());
		buttonMap.put(id, b);
		buttons.getChildren().add(b);
	}

	public void setButtonState(int id, State state) {
		Button b = buttonMap.get(id);
		if (b != null) {
			b.setDisable(state == State.Disable);
			b.setVisible(state != State.Hide);
			b.setManaged(state != State.Hide);
		}
	}
}
