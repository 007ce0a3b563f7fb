// Stand-in for the maker's screen framework: the lock screen with its service keypad.
package plfx.screen.utility.lock;

import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import plfx.input.keyboard.KeyboardListener;
import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;
import plfx.screen.ScreenListener;

/**
 * Экран блокировки: текст "lock.text" (пакет темы "screen", по данным сеанса) и клавиатура
 * 0-9, C, &lt;, OK, передающая нажатия слушателю клавиатуры.
 */
public class LockScreen implements Screen {

	private final FxScreenTemplate template = new FxScreenTemplate("utility/lock");
	private KeyboardListener keyboardListener;

	LockScreen() {
		template.setDefaultBundle(plfx.msg.screen.ScreenProcessor.getBundle("screen"));
		GridPane keys = new GridPane();
		keys.setHgap(4);
		keys.setVgap(4);
		String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<", "OK"};
		for (int i = 0; i < labels.length; i++) {
			String k = labels[i];
			Button b = new Button(k);
			b.setPrefSize(60, 50);
			b.setOnAction(e -> key(k));
			keys.add(b, i % 3, i / 3);
		}
		template.getPane().setCenter(new VBox(16, template.text("lock.text"), keys));
	}

	private void key(String k) {
		if (keyboardListener == null) {
			return;
		}
		switch (k) {
			case "C": keyboardListener.onClear(); break;
			case "<": keyboardListener.onClearLast(); break;
			case "OK": keyboardListener.onEnter(); break;
			default: keyboardListener.onKeyPress(k.charAt(0));
		}
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	public void setScreenListener(ScreenListener listener) {
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
